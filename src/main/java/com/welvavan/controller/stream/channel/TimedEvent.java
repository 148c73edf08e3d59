/*
 * Records timing for one named event: the start time at construction, then the end time and
 * elapsed span when it completes, fails or closes. Along the way it keeps a list of named time
 * points, each built from the id and a suffix such as start, end, err, close or event. The list is
 * synchronized, and getPointsCopy hands out clones of its points.
 */
package com.welvavan.controller.stream.channel;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class TimedEvent {

    private boolean canceled = false;

    private final String uniqueId;

    private final long startTime;

    private long elapsed;

    private Object result;

    private Throwable throwable;

    private long endTime;

    private List<EventPoint> points = Collections.synchronizedList(new ArrayList<EventPoint>());

    private static final String startFormat = "%s-start";

    private static final String endFormat = "%s-end";

    private static final String errorFormat = "%s-err";

    private static final String closeFormat = "%s-close";

    private static final String eventFormat = "%s-event";

    /**
     * With record false no start point is added, yet startTime is still taken, so elapsed is still
     * measured from construction.
     */
    public TimedEvent(String uniqueId, boolean record) {
        this.uniqueId = uniqueId;
        // elapsedRealtime counts from boot and does not follow wall-clock changes, so spans stay
        // consistent.
        this.startTime = SystemClock.elapsedRealtime();
        if (record) {
            points.add(new EventPoint(String.format(Locale.getDefault(), startFormat, uniqueId), startTime));
        }
    }

    public TimedEvent(String uniqueId) {
        this(uniqueId, true);
    }

    public void complete(Object result) {
        this.result = result;
        endTime = SystemClock.elapsedRealtime();
        // complete, fail and close each overwrite endTime and elapsed, so the last call wins:
        // start at 1000 ms and complete at 1500 gives 500, and a later close at 1800 makes it 800.
        elapsed = endTime - startTime;
        points.add(new EventPoint(String.format(Locale.getDefault(), endFormat, uniqueId), endTime, result));
    }

    public Object getResult() {
        return result;
    }

    public void fail(Throwable throwable) {
        this.throwable = throwable;
        endTime = SystemClock.elapsedRealtime();
        elapsed = endTime - startTime;
        points.add(new EventPoint(String.format(Locale.getDefault(), errorFormat, uniqueId), endTime, throwable));
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void close(boolean canceled) {
        this.canceled = canceled;
        endTime = SystemClock.elapsedRealtime();
        elapsed = endTime - startTime;

        points.add(new EventPoint(String.format(Locale.getDefault(), closeFormat, uniqueId), endTime));
    }

    public String getId() {
        return uniqueId;
    }

    public long getElapsed() {
        // Stays zero until complete, fail or close has run.
        return elapsed;
    }

    public List<EventPoint> getPointsCopy() {
        List<EventPoint> result = new ArrayList<>();
        for (EventPoint point : points) {
            result.add(point.clone());
        }
        return result;
    }

    public TimedEvent withExtra(Object extra) {
        // Adds a point carrying extra at the current time and returns this for chaining; elapsed
        // and endTime are left untouched.
        points.add(new EventPoint(String.format(Locale.getDefault(), eventFormat, uniqueId),
                SystemClock.elapsedRealtime(), extra));
        return this;
    }

    @Override
    public String toString() {
        return "Event {  id = " + uniqueId + ", elapsed = " + elapsed + ", result = " + result + ", throwable = "
                + throwable + " } ";
    }
}
