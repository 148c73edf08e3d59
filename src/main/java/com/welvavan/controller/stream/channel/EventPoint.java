/*
 * Immutable marker of a named moment: an id, a start time and an optional extra object, ordered by
 * start time.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.NonNull;

public class EventPoint implements Comparable<EventPoint> {

    public EventPoint(String tag, long start) {
        this(tag, start, null);
    }

    final String id;

    final long start;

    final Object extra;

    public EventPoint(String id, long start, Object extra) {
        this.id = id;
        this.start = start;
        this.extra = extra;
    }

    /**
     * Returns a new point with the same fields; the extra object is shared, not copied.
     */
    @Override protected EventPoint clone() {
        return new EventPoint(id, start, extra);
    }

    @Override public int compareTo(@NonNull EventPoint o) {
        // Sign of the start difference, e.g. 100 against 250 gives -150, so earlier points sort
        // first.
        return (int) (start - o.start);
    }

    @Override
    public String toString() {
        return "EventPoint {  id = " + id
                + ", start = " + start
                + ", extra = " + extra + " } ";
    }
}
