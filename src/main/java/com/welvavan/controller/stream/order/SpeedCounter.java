/*
 * Sums counts for one link and records when counting began, which gives an average rate per
 * millisecond of elapsed realtime. Counts build up until reset, which getSpeed can also trigger.
 * Only the link defines identity, so equals and hashCode ignore the counts.
 */
package com.welvavan.controller.stream.order;

import android.os.SystemClock;

import com.welvavan.framework.base.utils.Preconditions;

public class SpeedCounter {

    private final Link link;

    private long totalCount;

    private long lastCount;

    private long startTime;

    public SpeedCounter(Link link) {
        Preconditions.checkNotNull(link);
        this.link = link;
    }

    public Link getLink() {
        return link;
    }

    public void addCount(long count) {
        // The clock starts on the first add after creation or reset. If that first add is 0, the
        // total stays 0 and the next add starts the clock again.
        if (totalCount == 0L) {
            startTime = SystemClock.elapsedRealtime();
        }
        lastCount = count;
        totalCount += lastCount;
    }

    public float getSpeed(boolean clear) {
        if (totalCount == 0L) {
            return 0f;
        }
        final long differTime = SystemClock.elapsedRealtime() - startTime;
        // Example: 5000 counted over 2000 ms gives 2.5 per ms. Within the same millisecond
        // differTime is 0, so the float result is infinite.
        float speed = (float) totalCount / (float) differTime;
        if (clear) {
            reset();
        }
        return speed;
    }

    public void reset() {
        lastCount = 0L;
        totalCount = 0L;
        startTime = 0L;
    }

    public long getTotalCount() {
        return totalCount;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * clone delegates here, so the copy shares the link and duplicates all three counters.
     */
    public SpeedCounter copy() {
        SpeedCounter counter = new SpeedCounter(link);
        counter.totalCount = this.totalCount;
        counter.startTime = this.startTime;
        counter.lastCount = this.lastCount;
        return counter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpeedCounter that = (SpeedCounter) o;

        return link != null ? link.equals(that.link) : that.link == null;
    }

    @Override
    public int hashCode() {
        return link != null ? link.hashCode() : 0;
    }
}
