/*
 * Records named, timed steps of one channel run and renders them as text. Events sit in a
 * concurrent queue in insertion order. startEvent and logEvent add events, while finishEvent,
 * setEventValue and failEvent find the first event whose id matches and act on it. summary,
 * detail, error and title are plain fields, each set on its own and read only when dump or
 * dumpTimeline formats the log.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.framework.base.utils.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

class EventLog {

    private static final String EVENTS_TAG = "Events";

    /**
     * The queue keeps insertion order and allows adding while another thread iterates. Ids are not
     * unique, because startEvent appends without checking, so lookups only ever reach the oldest
     * event with a given id.
     */
    private ConcurrentLinkedQueue<ChannelEvent> events = new ConcurrentLinkedQueue<>();
    private String summary;
    private String detail;
    private Throwable error;
    private String title;

    private void addEvent(ChannelEvent event) {
        Preconditions.checkNotNull(event);
        this.events.add(event);
    }

    /**
     * Prints the title, then one line per event using its toString, then summary, detail and error
     * run together. A null field appears as the text "null" here, unlike in dumpTimeline.
     */
    public static String dump(EventLog log) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.getDefault(), "----------- Event Begin : %s -----------\n", log.title));
        for (ChannelEvent event : log.events) {
            builder.append(String.format(Locale.getDefault(), "Event : %s", event.toString())).append("\n");
        }

        return builder.append("-------------- ").append(log.summary)
                .append(log.detail).append(log.error).append(" --------------\n").toString();
    }

    /**
     * Gathers the points of every event into one list, sorts them by EventPoint's natural order,
     * and lists each point with its gap from the previous one. Example: starts 100, 130 and 180
     * give gaps 0, 30 and 50, and a total of 80.
     */
    public static List<String> dumpTimeline(EventLog log) {
        List<EventPoint> points = new ArrayList<>();
        for (ChannelEvent event : log.events) {
            points.addAll(event.copyPoints());
        }
        Collections.sort(points);

        List<String> time = new ArrayList<>();
        time.add(String.format(Locale.getDefault(), "----------- Event Point : %s -----------\n", log.title));

        int pos = 0;
        long prev = 0;
        long first = 0;
        long last = 0;
        for (EventPoint point : points) {
            // The first point sets both first and prev, so its own gap is 0.
            if (pos++ == 0) {
                first = prev = point.start;
            }
            // pos has already been incremented, so this matches the final point. With one point,
            // last equals first and the total is 0; with no points, both stay 0.
            if (pos == points.size()) {
                last = point.start;
            }
            long elapse = point.start - prev;
            time.add(String.format(Locale.getDefault(), "Event : %s [Elasped : %d]\n", point.toString(), elapse));

            prev = point.start;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("-------------- ");
        String summary = log.summary;
        String detail = log.detail;
        Throwable error = log.error;
        // Null parts are skipped rather than printed.
        if (summary != null)
            builder.append(summary);
        if (detail != null)
            builder.append(detail);
        if (error != null)
            builder.append(error);
        builder.append(String.format(Locale.getDefault(), " [Elasped : %d] ", (last - first)));
        builder.append(" --------------\n");

        time.add(builder.toString());

        return time;
    }

    public void setError(Throwable t) {
        error = t;
    }

    public void setTitle(String tips) {
        this.title = tips;
    }

    /**
     * Closes only the first event with this id, passing true; an unknown id does nothing.
     */
    public void finishEvent(String id) {
        Preconditions.checkNotNull(id);
        for (ChannelEvent event : events) {
            if (id.equals(event.getId())) {
                event.close(true);
                break;
            }
        }
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Hands value to end on the first matching event; unknown ids are ignored.
     */
    public void setEventValue(String id, Object value) {
        Preconditions.checkNotNull(id);
        for (ChannelEvent event : events) {
            if (id.equals(event.getId())) {
                event.end(value);
                break;
            }
        }
    }

    /**
     * Adds value to the first event with this id. If none exists, it creates one with false as the
     * second argument, so repeated calls with one id build up a single event.
     */
    public void logEvent(String id, Object value) {
        Preconditions.checkNotNull(id);
        boolean find = false;
        for (ChannelEvent event : events) {
            if (id.equals(event.getId())) {
                event.addEvent(value);
                find = true;
                break;
            }
        }

        if (!find) {
            addEvent(new ChannelEvent(id, false).addEvent(value));
        }
    }

    /**
     * Always appends a new event, even if the id is already present.
     */
    public void startEvent(String id) {
        Preconditions.checkNotNull(id);
        ChannelEvent event = new ChannelEvent(id);
        this.events.add(event);
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Passes throwable, which may be null, to the first matching event only.
     */
    public void failEvent(String id, Throwable throwable) {
        Preconditions.checkNotNull(id);
        for (ChannelEvent event : this.events) {
            if (id.equals(event.getId())) {
                event.fail(throwable);
                break;
            }
        }
    }
}
