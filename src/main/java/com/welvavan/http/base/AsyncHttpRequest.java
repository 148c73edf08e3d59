/*
 * Runs one HTTP request asynchronously and reports its lifecycle to a single delegate. A caller
 * sets a delegate or one of the callback adapters, then calls execute or executePost. The request
 * announces its start, builds an HttpRequest from getUrl (and for a post also from fillParams),
 * and hands it to a task whose results arrive on the main thread. handleResponse reads the common
 * status fields from the JSON reply, lets the subclass's parseResponse read the rest, and then
 * reports success or failure. Host settings are static and shared by all instances.
 */
package com.welvavan.http.base;

import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpGetTask;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AsyncHttpRequest {

    private static final String TAG = "AsyncHttpRequest";

    /**
     * Shared and mutable. setDebugMode and setHost overwrite it for every instance, and each
     * subclass decides in getUrl whether to use it.
     */
    public static String HOST = ServerUrls.toolsHost;

    public static String alternateHost = ServerUrls.uploadHost;
    /**
     * Resolved once at class load. The game-app build reports a fixed string here instead of the
     * package's version name.
     */
    private static String appVersion;
    static {
        if (ActivityLauncher.isIccGameApp()) {
            appVersion = "3.6";
        } else {
            appVersion = AndroidApkPackage.getVersionName(AppContext.getInstance().getAppContext());
        }
    }

    /**
     * Holds one receiver at a time, and each setter below replaces it. It may be null, in which
     * case every notification is skipped.
     */
    private RequestDelegate delegate;
    /**
     * Copied into every response, so one delegate shared by several requests can tell their
     * results apart. It defaults to 0.
     */
    private int requestType;
    /** 是否显示进度条 */
    private boolean showProgress = false;

    /**
     * Shorthand for a request that shows no progress.
     */
    public void execute() {
        executeRequest(false, true);
    }

    /**
     * 开始发起get请求
     */
    public void executeRequest(boolean showProgress, boolean needStatus) {
        // Stored on the instance before notifyStart, so the start, success and failure responses
        // all carry the same flag. Running the same object again overwrites it.
        this.showProgress = showProgress;
        notifyStart();
        // Unlike executePost, this path adds no parameters from fillParams. It sends only what
        // getUrl and the common form parameters carry.
        HttpRequest.HttpRequestBuilder builder = CommonParams.createFormParams().setPath(getUrl());
        final HttpRequest httpRequest = builder.build();
        Logger.d(TAG, "async http request execute url " + httpRequest.buildUrl());
        HttpGetTask dataSource = HttpTaskFactory.createRequest(httpRequest);
        // The subscriber runs on the main thread through MainThreadExecutor, so handleResponse and
        // the delegate can update UI directly.
        dataSource.subscribe(new BaseDataSubscriber<String>() {

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                handleResponse(response);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "send async http request failed, url " + httpRequest.buildUrl());
                notifyFailure();
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Post with progress display turned on.
     */
    public void executePostDefault() {
        executePost(true, true);
    }

    /**
     * 开始发起post请求
     */
    public void executePost(boolean showProgress, boolean needStatus) {
        this.showProgress = showProgress;
        // Parameters are collected before notifyStart, so an exception thrown by fillParams
        // escapes before the delegate hears of the request.
        List<RequestParameter> nvPairs = new ArrayList<>();
        this.fillParams(nvPairs);
        notifyStart();
        HttpRequest.HttpRequestBuilder builder = CommonParams.createFormParams().setPath(getUrl());
        // Parameters are added in list order, and duplicate keys are passed to the builder
        // unchanged.
        for (RequestParameter param : nvPairs) {
            builder.addParameter(param.getKey(), param.getValue());
        }
        final HttpRequest httpRequest = builder.build();
        Logger.d(TAG, "async http request post execute url " + httpRequest.buildUrl());
        HttpGetTask dataSource = HttpTaskFactory.createRequest(httpRequest);
        dataSource.subscribe(new BaseDataSubscriber<String>() {

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                handleResponse(response);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "send async http post request failed, url " + httpRequest.buildUrl());
                notifyFailure();
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Returns the full request URL. Both execute paths call it once, after notifyStart.
     */
    public abstract String getUrl();

    public abstract void fillParams(List<RequestParameter> nvp);

    /**
     * Each notification builds a new HttpResult, so a delegate can keep one response without later
     * events changing it.
     */
    protected void notifyStart() {
        HttpResponse response = new HttpResult();
        response.setRequestType(requestType);
        response.setShowProgress(showProgress);// 是否显示进度中..
        if (delegate != null) {
            delegate.onStart(response);
        }
    }

    /**
     * Reached on transport failure. The response carries only the progress flag and request type;
     * status stays 0 and the error fields stay unset.
     */
    protected void notifyFailure() {
        HttpResponse response = new HttpResult();
        response.setShowProgress(showProgress);// 是否显示进度中..
        response.setRequestType(requestType);
        Logger.i("sendFailureMessage", "DEBUG requestError");
        if (delegate != null) {
            delegate.onFailure(response);
        }
    }


    /**
     * Example: {"status":0,"code":5,"msg":"x"} gives status 0, errorCode 5, errorMsg and msg "x",
     * errorTitle "", and then onSuccess. A reply whose status is not 1 is still delivered as
     * success, so the receiver must check getStatus.
     */
    protected void handleResponse(String JSON) {
        HttpResponse response = new HttpResult();
        response.setShowProgress(showProgress);
        response.setRequestType(requestType);

        try {
            JSONTokener jsonParser = new JSONTokener(JSON);

            // A reply that is valid JSON but not an object fails this cast and is handled as a
            // failure in the catch below.
            JSONObject json = (JSONObject) jsonParser.nextValue();
            // A missing status reads as 0, which counts as an error reply.
            int status = json.optInt("status", 0);
            response.setStatus(status);
            if (status != 1) {
                response.setErrorCode(json.optInt("code", 0));
                response.setErrorMsg(json.optString("msg", ""));
                response.setErrorTitle(json.optString("title", ""));
            }
            response.setMsg(json.optString("msg",""));
            response.setResponseString(JSON);
            response.setRequestType(requestType);

            // Runs before onSuccess, so a subclass can fill its own fields or call setData first.
            // A JSONException thrown here turns the whole reply into a failure.
            parseResponse(response, json);

            // onSuccess runs inside the try, so an exception thrown by the delegate is also caught
            // and followed by onFailure on the same response.
            if (delegate != null) {
                delegate.onSuccess(response);
            }
        } catch (Exception e) {
            // The response passed here may already hold status and messages if parsing got that
            // far.
            if (delegate != null) {
                delegate.onFailure(response);
            }
            Logger.w("e", e.getMessage());
            Logger.w("e", "response json is " + JSON);
        }
    }

    /**
     * Receives the already parsed top-level object, from which implementations read their own
     * keys.
     */
    public abstract void parseResponse(HttpResponse response, JSONObject data) throws JSONException;

    /*
     * begin getters and setters
     */

    public RequestDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(RequestDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Hands the responses to callback; it replaces any delegate set before.
     */
    public void setCallback(final HttpCallback callback) {
        // The casts rely on the response being an HttpResult, which holds for every response this
        // class creates. Passing null clears the delegate.
        setDelegate(callback == null ? null : new RequestDelegate() {
            @Override
            public void onStart(HttpResponse response) {
                callback.onStart((HttpResult) response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                callback.onFailure((HttpResult) response);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                callback.onSuccess((HttpResult) response);
            }
        });
    }

    /**
     * Hands the responses to callback; it replaces any delegate set before.
     */
    public void setCallback(final RequestCallback callback) {
        setDelegate(callback == null ? null : new RequestDelegate() {
            @Override
            public void onStart(HttpResponse response) {
                callback.onRequestStart(response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                callback.onRequestFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                callback.onRequestSuccess(response);
            }
        });
    }

    /**
     * Hands the responses to listener; it replaces any delegate set before.
     */
    public void setOnResponseListener(final OnResponseListener listener) {
        setDelegate(listener == null ? null : new RequestDelegate() {
            @Override
            public void onStart(HttpResponse response) {
                listener.onStart((BaseResponse) response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                listener.onFailure((BaseResponse) response);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                listener.onSuccess((BaseResponse) response);
            }
        });
    }

    /**
     * Hands the responses to listener; it replaces any delegate set before.
     */
    public void setListener(final ResponseListener listener) {
        // Maps failure to onError and success to onResponse.
        setDelegate(listener == null ? null : new RequestDelegate() {
            @Override
            public void onStart(HttpResponse response) {
                listener.onStart(response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                listener.onError(response);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                listener.onResponse(response);
            }
        });
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Switches the shared HOST between two fixed hosts. It does not change HTApplication.DEBUG,
     * which is what isDebug reads.
     */
    public static void setDebugMode(boolean enable) {
        if (enable) {
            HOST = "http://test.example";
        } else {
            HOST = "http://api.example";
        }
    }

    public static boolean isDebug() {
        return HTApplication.DEBUG;
    }

    public static void setHost(String ip) {
        HOST = "http://" + ip + ":8061";
    }


    public static String getAppVersion() {
        return appVersion;
    }
}
