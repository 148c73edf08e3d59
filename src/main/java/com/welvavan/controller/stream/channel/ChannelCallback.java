/*
 * Callback contract for a download's lifecycle: start, connection and response with a
 * DownloadResult, progress as progress/total/delta counts, pause, resume, retry, abort, warnings,
 * errors, ready and finish.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.network.DownloadResult;

public interface ChannelCallback {

    void onStart();

    void onError(Throwable throwable);

    void onFinish();

    void onConnected(DownloadResult downloadResult);

    void onResponse(DownloadResult downloadResult);

    void onRetry();

    void onPause();

    void onReady();

    void onFailure2(Throwable throwable);

    void onResume();

    void onProgress(long progress, long total, long delta);

    void onAbort();

    void onWarning(Throwable throwable);
}
