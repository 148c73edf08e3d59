package com.welvavan.http;

import androidx.annotation.NonNull;

import com.welvavan.http.request.MultipartRequest;
import com.welvavan.http.upload.UploadConfig;

import okhttp3.Call;

public class StringUploadRequest extends HttpDataSource<MultipartRequest, String> {
    private UploadConfig uploadCallback;

    public StringUploadRequest(MultipartRequest req) {
        this(req, null);
    }

    public StringUploadRequest(MultipartRequest req, UploadConfig callback) {
        super(req);
        uploadCallback = callback;
    }

    @Override
    Call createCall(@NonNull MultipartRequest req) {
        UploadConfig callback = new UploadConfig() {
            @Override
            public void onProgress(
                    long contentLength,
                    long writtenLength,
                    float percent,
                    float speed) {
                if (uploadCallback != null) {
                    uploadCallback.onProgress(contentLength, writtenLength, percent, speed);
                }
                updateProgress((long) (writtenLength * percent), writtenLength);
            }

            @Override
            public void onStart() {
                if (uploadCallback != null) {
                    uploadCallback.onStart();
                }
            }

            @Override
            public void onFinish(long elapse) {
                if (uploadCallback != null) {
                    uploadCallback.onFinish(elapse);
                }
            }
        };

        return OkHttpManager.getClient().newCall(
                RequestFactory.createUploadRequestWithListener(req, callback, timingListener));
    }

    @Override
    String parseResponse(@NonNull String content) throws Exception {
        return content;
    }
}
