package com.welvavan.widget.exoplayer2.ui;

/**
 * A time bar that shows position, buffered position and duration, and reports scrubbing.
 */
public interface TimeBar {

    void addListener(OnScrubListener listener);

    void setPosition(long position);

    void setBufferedPosition(long bufferedPosition);

    void setDuration(long duration);

    interface OnScrubListener {

        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}
