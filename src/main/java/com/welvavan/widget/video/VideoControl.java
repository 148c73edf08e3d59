/*
 * Commands and event callbacks a video controller answers: playback lifecycle, seeking, buffering,
 * locking and enable state, with volume level and buffering rate given as fractions from 0 to 1.
 */
package com.welvavan.widget.video;

import androidx.annotation.FloatRange;

public interface VideoControl {

    void setVolume(@FloatRange(from = 0.0f, to = 1.0f) float level);

    void showLoading();

    void hideLoading();

    void onStart();

    void onPause();

    void onUserActivity();

    void onSeekStart();

    void onSeekEnd();

    void onPlaybackResumed();

    void setControlsLocked(boolean locked);

    void enable();

    void disable();

    void refreshTimeout();

    void reset();

    void onBufferingUpdate(@FloatRange(from = 0.0f, to = 1.0f) float rate);

    void onCompleted();

    void onError();

    void onPrepared();
}
