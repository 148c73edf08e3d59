/*
 * Accumulates the bytes received over one Link and turns them into an average rate. addBytes opens
 * a timing window on its first call after construction or reset, and calcSpeed divides the running
 * total by the time elapsed since then. Equality and hashing use only the link.
 */
package com.welvavan.controller.stream.order;

import android.os.SystemClock;

import com.welvavan.framework.base.utils.Preconditions;

public class LinkStat {

    /**
     * startTime is the elapsedRealtime of the addBytes call that found totalBytes at 0; lastBytes
     * keeps only the most recent increment.
     */
    private long totalBytes, lastBytes, startTime;

    private final Link link;

    public LinkStat(Link link) {
        Preconditions.checkNotNull(link);
        this.link = link;
    }

    /**
     * Builds a separate instance that shares only the Link, so later addBytes or reset on either
     * copy leaves the other unchanged.
     */
    @Override
    public LinkStat clone() {
        LinkStat cloneObj = new LinkStat(link);
        cloneObj.totalBytes = totalBytes;
        cloneObj.startTime = startTime;
        cloneObj.lastBytes = lastBytes;
        return cloneObj;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public Link getLink() {
        return link;
    }

    /**
     * Gives an average over the whole window in bytes per millisecond, because elapsedRealtime
     * counts milliseconds: 5000 bytes with the window opened 2000 ms ago gives 2.5. With clear
     * set, the counters are zeroed after the value is computed.
     */
    public float calcSpeed(boolean clear) {
        if (totalBytes == 0) {
            return 0f;
        }
        long now = SystemClock.elapsedRealtime();
        long timeGap = now - startTime;
        float streamSpeed = (float) totalBytes / (float) timeGap;
        if (clear) {
            reset();
        }
        return streamSpeed;
    }

    public void addBytes(long bytes) {
        this.lastBytes = bytes;
        // A call with 0 bytes leaves totalBytes at 0, so the next call restarts the window.
        if (totalBytes == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        this.totalBytes += bytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LinkStat linkStat = (LinkStat) o;
        return link != null ? link.equals(linkStat.link) : linkStat.link == null;
    }

    public void reset() {
        totalBytes = lastBytes = startTime = 0;
    }

    @Override
    public int hashCode() {
        return link != null ? link.hashCode() : 0;
    }
}
