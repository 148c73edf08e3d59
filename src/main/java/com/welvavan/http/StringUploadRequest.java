/*
 * Multipart counterpart of StringRequest, returning the response body as text. createCall wraps
 * the caller's optional callback in its own UploadConfig, which forwards start, progress and
 * finish events and also reports each progress step through setProgress. The call runs on a
 * newBuilder() copy of the shared client that raises the read and write timeouts. That copy shares
 * the original's connection pool and dispatcher, so other requests keep their own settings.
 */
package com.welvavan.http;

import androidx.annotation.NonNull;

import com.welvavan.http.request.MultipartRequest;
import com.welvavan.http.upload.UploadConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class StringUploadRequest extends HttpDataSource<MultipartRequest, String> {
    /**
     * May be null; each forwarding method checks for it before calling.
     */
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
                // Runs even when no caller callback is set; the arguments are the bytes written,
                // then the total length.
                setProgress(writtenLength, contentLength);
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

        // Uploads may take longer than other calls: 30 s to write and to read.
        return OkHttpManager.getClient().newBuilder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
                .newCall(RequestFactory.createUploadRequestWithListener(req, callback, timingListener));
    }

    @Override
    String parseResponse(@NonNull String content) throws Exception {
        return content;
    }
}
