/*
 * Receives tracing for named events (start, progress, messages, end, cancel and error), plus start
 * and end log lines and a failure or cancel that carries no event name.
 */
package com.welvavan.controller.stream.channel;

public interface ChannelTracer {

    void onEventProgress(String event, long progress, long total);

    void logMessage(String event, Object message);

    void onEventEnd(String event, Object result);

    void onCancel();

    void onEventCancel(String event);

    void onEventStart(String event);

    void onFailure(Throwable error);

    void logStart(String event);

    void onEventError(String event, Throwable error);

    void logEnd(String event);

}
