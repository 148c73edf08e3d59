package com.welvavan.http.other;

import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Uploads a local file (a chat voice or picture). The listener gets onStart, then onSuccess with
 * status 1 and the uploaded file (HTUploadInfo) as data, or onFailure.
 */
public class UploadFileRequest {
    private static final String TAG = "UploadFileRequest";

    private OnResponseListener listener;
    private String filename;

    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return String.format("%s/upload/v5/file", ServerUrls.uploadHost);
    }

    public void executePost() {
        if (listener != null) {
            listener.onStart(new BaseResponse());
        }
        File file = new File(filename);
        DataSource<String> dataSource = HttpDataSourceFactory.createUploadDataSource(
                CommonParams.uploadParams().setPath(getUrl()).addPart("file", file.getName(), file).build());
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                handleResult(dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "upload failed, " + dataSource.getFailure());
                if (listener != null) {
                    listener.onFailure(new BaseResponse());
                }
            }
        }, MainThreadExecutor.getInstance());
    }

    private void handleResult(String result) {
        BaseResponse response = new BaseResponse();
        try {
            JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
            int status = json.optInt("status", 0);
            response.setStatus(status);
            response.setMsg(json.optString("msg", ""));
            response.setResponseString(result);
            if (status == 1) {
                response.setData(new HTUploadInfo(json));
            }
        } catch (Exception e) {
            Logger.w(TAG, "bad upload answer " + result);
            if (listener != null) {
                listener.onFailure(response);
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
