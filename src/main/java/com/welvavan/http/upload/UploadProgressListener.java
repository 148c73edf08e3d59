package com.welvavan.http.upload;

/**
 * Progress of an upload task: onStart with the body size, onProgress while the body is written,
 * onComplete once it is all written.
 */
public interface UploadProgressListener {
    void onStart(long totalSize);

    void onProgress(long numBytes, long totalSize, float percent, float averageSpeedPerSecond);

    void onComplete();
}
