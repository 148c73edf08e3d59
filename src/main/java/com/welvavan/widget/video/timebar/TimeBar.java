package com.welvavan.widget.video.timebar;

/**
 * A bar that shows the playback position, the buffered position and the duration, and lets the
 * user drag to a new position.
 */
public interface TimeBar {

    void addListener(TimeBarListener listener);

    void setPosition(long position);

    void setBufferedPosition(long bufferedPosition);

    void setDuration(long duration);

    /**
     * Hears the user's drags on the bar. Positions are in the unit of the duration (ms).
     */
    interface TimeBarListener {

        void onSeekStarted(TimeBar timeBar, long position);

        /**
         * Called while the drag moves (stopped false) and once more where it ends (stopped true).
         */
        void onSeekProgress(TimeBar timeBar, long progress, boolean stopped);

        void onSeekStopped(TimeBar timeBar, long position);
    }
}
