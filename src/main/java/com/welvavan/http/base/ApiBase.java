package com.welvavan.http.base;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.build.BuildInfo;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.HandlerExecutor;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.http.request.PostParam;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of the api requests. A subclass gives its url (buildUrl or getUrl), its body parameters
 * (fillParams, addParams or addPostParams) and reads the answer in parseResponse. The outcome goes
 * to whichever listener is set: a RequestListener gets a ResponseData whose totalCount holds the
 * status, progress the request type and payload the parsed data; a RequestDelegate or a
 * RequestCallback gets an HttpResponse. Callbacks run on the main thread.
 */
public abstract class ApiBase {
    private static final String TAG = "ApiBase";

    /**
     * Answers are posted to the main thread, so they reach a screen after the onCreate that sent the
     * request, as they do over a network.
     */
    private static final HandlerExecutor MAIN_THREAD = new HandlerExecutor(new Handler(Looper.getMainLooper()));

    private int requestType;
    private RequestListener requestListener;
    private RequestDelegate delegate;
    private RequestCallback callback;
    private DataSource<String> dataSource;

    public static String getAppVersion() {
        return BuildInfo.getVersionName();
    }

    /**
     * The full url of the request. By default the one buildUrl gives.
     */
    public String getUrl() {
        return buildUrl();
    }

    public String buildUrl() {
        return null;
    }

    public void fillParams(List<PostParam> params) {
    }

    public void addParams(List<PostParam> params) {
    }

    public void addPostParams(List<PostParam> params) {
    }

    public abstract void parseResponse(ResponseData response, JSONObject json) throws JSONException;

    public void execute() {
        send(false);
    }

    public void execute(RequestListener listener) {
        setRequestListener(listener);
        send(false);
    }

    public void sendRequest() {
        send(false);
    }

    public void sendPostRequest() {
        send(true);
    }

    public void executePostDefault() {
        send(true);
    }

    public void startUpload() {
        execute();
    }

    public void cancel() {
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
    }

    private void send(boolean post) {
        prepareRequest();
        HttpRequest.HttpRequestBuilder builder = CommonParams.defaultParams().setPath(getUrl());
        List<PostParam> params = new ArrayList<>();
        fillParams(params);
        addParams(params);
        addPostParams(params);
        // A GET carries the parameters in the url, a POST in the form body.
        if (post) {
            builder.addParameters(params).usePost();
        } else {
            builder.addQueries(params);
        }
        final HttpRequest request = builder.build();
        Logger.d(TAG, "api request url " + request.buildUrl());
        dataSource = HttpDataSourceFactory.createRawDataSource(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> source) {
                ApiBase.this.onSuccess(source.getResult());
            }

            @Override
            protected void onFailureImpl(DataSource<String> source) {
                Logger.e(TAG, "api request failed, url " + request.buildUrl());
                ApiBase.this.onFailure();
            }
        }, MAIN_THREAD);
    }

    /**
     * Tells the listeners that the request starts.
     */
    protected void prepareRequest() {
        ResponseData data = newResponseData();
        HttpResponse response = newHttpResponse();
        if (requestListener != null) {
            requestListener.onStart2(data);
        }
        if (delegate != null) {
            delegate.onStart(response);
        }
        if (callback != null) {
            callback.onRequestStart(response);
        }
    }

    protected void onFailure() {
        ResponseData data = newResponseData();
        HttpResponse response = newHttpResponse();
        if (requestListener != null) {
            requestListener.onError2(data);
        }
        if (delegate != null) {
            delegate.onFailure(response);
        }
        if (callback != null) {
            callback.onRequestFailure(response);
        }
    }

    /**
     * Parses the answer text. An answer that is not a JSON object, or that parseResponse rejects,
     * is reported as a failure.
     */
    protected void onSuccess(String result) {
        ResponseData data = newResponseData();
        HttpResponse response = newHttpResponse();
        try {
            JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
            int status = json.optInt("status", 0);
            String msg = json.optString("msg", "");
            data.setTotalCount(status);
            data.setSuccess(status == 1);
            data.setResultCode(json.optInt("code", 0));
            data.setMessage(msg);
            data.setDetail(result);
            response.setStatus(status);
            response.setMsg(msg);
            response.setResponseString(result);
            if (status != 1) {
                response.setErrorCode(json.optInt("code", 0));
                response.setErrorMsg(msg);
                response.setErrorTitle(json.optString("title", ""));
            }
            parseResponse(data, json);
            response.setData(data.getPayload());
        } catch (Exception e) {
            Logger.w(TAG, "parse response failed " + e.getMessage());
            onFailure();
            return;
        }
        if (requestListener != null) {
            requestListener.onComplete2(data);
        }
        if (delegate != null) {
            delegate.onSuccess(response);
        }
        if (callback != null) {
            callback.onRequestSuccess(response);
        }
    }

    private ResponseData newResponseData() {
        ResponseData data = new ResponseData();
        data.setProgress(requestType);
        data.setUrl(getUrl());
        return data;
    }

    private HttpResponse newHttpResponse() {
        HttpResponse response = new HttpResult();
        response.setRequestType(requestType);
        return response;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public void setCallback(RequestListener listener) {
        this.requestListener = listener;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void setDelegate(RequestDelegate delegate) {
        this.delegate = delegate;
    }
}
