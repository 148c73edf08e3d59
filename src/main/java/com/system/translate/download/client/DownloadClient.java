package com.system.translate.download.client;

/**
 * Callbacks of a file fetched from a peer's file server.
 */
public final class DownloadClient {

    private DownloadClient() {
    }

    public interface ProgressListener {
        void onProgress(long progress, long total);

        void onComplete();

        void onError(Throwable e);
    }
}
