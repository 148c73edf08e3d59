// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

public interface UMTFeedVideoAdListener {
    void onVideoLoaded();

    void onVideoReady();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoProgressUpdate(long currentPosition, long duration);

    void onVideoFinish();

    void onVideoError(UMTErrorInfo error);
}
