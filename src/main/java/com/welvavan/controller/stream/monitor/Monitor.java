/*
 * Callbacks through which a fetch reports progress, results, cancel and failure; isLast marks the
 * final result.
 */
package com.welvavan.controller.stream.monitor;

public interface Monitor<T> {

    void onProgress(long downloaded, long totalToDownload);

    void onResult(T result, boolean isLast);

    void onCancel();

    void onFailure(Throwable throwable);

}
