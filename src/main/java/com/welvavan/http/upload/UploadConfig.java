package com.welvavan.http.upload;

/**
 * Progress callbacks of one multipart upload. onStart comes before the body is written,
 * onProgress while it is written, onFinish once the whole body is out.
 */
public interface UploadConfig {
    void onStart();

    void onProgress(long contentLength, long writtenLength, float percent, float speed);

    void onFinish(long elapse);
}
