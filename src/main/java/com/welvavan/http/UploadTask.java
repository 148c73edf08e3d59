/*
 * Runs a multipart upload through the shared OkHttp client. It wraps the caller's optional
 * progress listener in an internal one that forwards start, progress and completion events, and
 * progress is also reported through the inherited notifyProgress. Response text goes to parseRaw,
 * which returns it unchanged unless overridden. The request must be a MultipartRequest, because
 * createCall casts it.
 */
package com.welvavan.http;

import android.support.annotation.NonNull;

import com.welvavan.http.request.HttpRequest;
import com.welvavan.http.request.MultipartRequest;
import com.welvavan.http.upload.UploadProgressListener;

import okhttp3.Call;

public class UploadTask extends HttpDataSource {

    @Override
    Call createCall(@NonNull HttpRequest request) {
        // The constructors take only MultipartRequest, but any other HttpRequest passed here fails
        // this cast with a ClassCastException.
        return createUploadCall((MultipartRequest) request);
    }

    @Override
    Object parseResponse(@NonNull String responseString) throws Exception {
        return parseRaw(responseString);
    }

    /**
     * May be null when the single-argument constructor is used. Each forwarding call below checks
     * for null first.
     */
    private UploadProgressListener progressListener;

    public UploadTask(MultipartRequest request) {
        this(request, null);
    }

    public UploadTask(MultipartRequest request, UploadProgressListener progressListener) {
        super(request);
        this.progressListener = progressListener;
    }

    Call createUploadCall(@NonNull MultipartRequest request) {
        UploadProgressListener internalListener = new UploadProgressListener() {
            @Override
            public void onProgress(long numBytes, long totalSize, float percent, float averageSpeedPerSecond) {
                if (progressListener != null) {
                    progressListener.onProgress(numBytes, totalSize, percent, averageSpeedPerSecond);
                }

                // Bytes done are derived from percent rather than numBytes, and the cast
                // truncates: totalSize 2000 with percent 0.25 gives 500.
                notifyProgress((long) (totalSize * percent), totalSize);
            }

            @Override
            public void onStart(long totalSize) {
                if (progressListener != null) {
                    progressListener.onStart(totalSize);
                }
            }

            @Override
            public void onComplete() {
                if (progressListener != null) {
                    progressListener.onComplete();
                }
            }
        };

        // Both the internal listener and the inherited dnsListener are handed to RequestFactory,
        // which builds the request.
        return OkHttpManager.getClient()
                .newCall(RequestFactory.buildMultipartRequest(request, internalListener, dnsListener));
    }

    /**
     * 可以覆盖<p>可把pureData转换为需要的数据</p>
     */
    String parseRaw(@NonNull String pureData) throws Exception {
        return pureData;
    }

}
