package com.welvavan.widget.scrollable;

/**
 * The time the header takes to settle where {@link ScrollHeaderCallback#getIdleFinalY} puts it.
 */
public class ScrollDuration {

    private final long duration;

    public ScrollDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration(ScrollableLayout layout, int fromY, int toY, int maxY) {
        return duration;
    }
}
