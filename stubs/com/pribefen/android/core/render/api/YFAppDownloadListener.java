// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The download progress of an app that an ad installs.
package com.pribefen.android.core.render.api;

public interface YFAppDownloadListener {
    void onDownloadActive(long totalBytes, long currBytes);

    void onDownloadFailed();

    void onDownloadFinished();

    void onInstalled();
}
