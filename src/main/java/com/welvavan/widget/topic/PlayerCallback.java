/*
 * Receives playback lifecycle events, errors and progress with position, duration and buffered
 * amount.
 */
package com.welvavan.widget.topic;

public interface PlayerCallback {
    void onStart();
    void onPause();
    void onResume();
    void onStop();

    void onComplete();
    void onError();

    void onProgress(long time, long duration, long buffered);
}
