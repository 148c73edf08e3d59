/*
 * Records the timing of one named event on the elapsedRealtime clock. Construction stamps the
 * start and, unless told otherwise, logs a start point. addEvent appends timestamped intermediate
 * points that carry an object. close, end and fail each stamp a stop time, recompute elapsed and
 * append a closing point tagged by outcome. copyPoints hands out copies of the collected points.
 */
package com.welvavan.controller.stream.channel;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class ChannelEvent {

    /**
     * Point ids are the event id plus a suffix, e.g. id "read-response" gives
     * "read-response-start" and later "read-response-end".
     */
    private static final String START_FORMAT = "%s-start";

    private static final String END_FORMAT = "%s-end";

    private static final String ERROR_FORMAT = "%s-err";

    private static final String CLOSE_FORMAT = "%s-close";

    private static final String EVENT_FORMAT = "%s-event";

    private final String id;

    private final long startTime;

    /**
     * Stays 0 until close, end or fail runs. Each of them recomputes it, so the last call wins,
     * e.g. start 1000 and end at 1250 gives 250.
     */
    private long elapsed;

    private Object result;

    private long stopTime;

    private Throwable error;

    private boolean closed = false;

    /**
     * Each single add goes through the synchronized list's lock.
     */
    private List<EventPoint> points = Collections.synchronizedList(new ArrayList<EventPoint>());

    public ChannelEvent(String event) {
        this(event, true);
    }

    public ChannelEvent(String event, boolean logStart) {
        this.id = event;
        this.startTime = SystemClock.elapsedRealtime();

        if (logStart) {
            points.add(new EventPoint(String.format(Locale.getDefault(), START_FORMAT, event), startTime));
        }
    }

    public ChannelEvent addEvent(Object object) {
        points.add(
                new EventPoint(
                        String.format(Locale.getDefault(), EVENT_FORMAT, id),
                        SystemClock.elapsedRealtime(),
                        object
                )
        );
        return this;
    }

    public long getElapsed() {
        return elapsed;
    }

    public String getId() {
        return id;
    }

    /**
     * Builds a new list of cloned points, so callers can't alter the event's own list; the extra
     * objects inside them are shared.
     */
    public List<EventPoint> copyPoints() {
        List<EventPoint> copy = new ArrayList<>();
        for (EventPoint point : points) {
            copy.add(point.clone());
        }

        return copy;
    }

    public Object getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }

    public void close(boolean closed) {
        this.closed = closed;
        stopTime = SystemClock.elapsedRealtime();
        this.elapsed = stopTime - startTime;

        points.add(
                new EventPoint(String.format(Locale.getDefault(), CLOSE_FORMAT, id), stopTime)
        );
    }

    public void end(Object result) {
        this.result = result;
        stopTime = SystemClock.elapsedRealtime();
        this.elapsed = stopTime - startTime;

        points.add(
                new EventPoint(String.format(Locale.getDefault(), END_FORMAT, id), stopTime, result)
        );
    }

    public void fail(Throwable error) {
        this.error = error;
        stopTime = SystemClock.elapsedRealtime();
        this.elapsed = stopTime - startTime;

        points.add(
                new EventPoint(String.format(Locale.getDefault(), ERROR_FORMAT, id), stopTime, error)
        );
    }

    @Override public String toString() {
        return "Event {  id = " + id
                    + ", elapsed = " + elapsed
                    + ", result = " + result
                    + ", throwable = " + error + " } ";
    }

}
