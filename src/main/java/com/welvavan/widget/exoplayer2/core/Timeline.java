package com.welvavan.widget.exoplayer2.core;

/**
 * The structure of the media being played: here one window holding one period, or nothing before
 * the media is known. Durations are in microseconds, {@link C#TIME_UNSET} while unknown.
 */
public class Timeline {

    public static final Timeline EMPTY = new Timeline(false, C.TIME_UNSET);

    private final boolean hasMedia;
    private final long durationUs;

    public Timeline(long durationUs) {
        this(true, durationUs);
    }

    private Timeline(boolean hasMedia, long durationUs) {
        this.hasMedia = hasMedia;
        this.durationUs = durationUs;
    }

    public boolean isEmpty() {
        return !hasMedia;
    }

    public int getWindowCount() {
        return hasMedia ? 1 : 0;
    }

    public Window getWindow(int windowIndex, Window window) {
        checkIndex(windowIndex);
        window.durationUs = durationUs;
        window.firstPeriodIndex = 0;
        window.lastPeriodIndex = 0;
        return window;
    }

    public Period getPeriod(int periodIndex, Period period) {
        checkIndex(periodIndex);
        period.windowIndex = 0;
        period.durationUs = durationUs;
        return period;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= getWindowCount()) {
            throw new IndexOutOfBoundsException("index " + index + " of " + getWindowCount());
        }
    }

    public static final class Window {
        public long durationUs;
        public int firstPeriodIndex;
        public int lastPeriodIndex;
    }

    public static final class Period {
        public int windowIndex;
        public long durationUs;
    }
}
