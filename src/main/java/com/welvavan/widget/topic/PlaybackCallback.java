package com.welvavan.widget.topic;

/**
 * Playback events of {@link CompatVideoView}. Positions and durations are in milliseconds.
 */
public interface PlaybackCallback {

    void onPreparing();

    void onBuffering();

    void onPlaying();

    void onPaused();

    void onCompleted();

    void onError();

    void onProgress(long positionMs, long bufferedPositionMs, long durationMs);
}
