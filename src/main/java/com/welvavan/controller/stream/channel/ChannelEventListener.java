/*
 * Declares the callbacks a channel run reports through: start, end, cancel and error for the whole
 * run, plus start, progress, cancel, error, extra and data notices for single events.
 */
package com.welvavan.controller.stream.channel;

public interface ChannelEventListener {

    void onStart(String log);

    void onEventStart(String tips);

    void onEventProgress(String tips, long position, long currentTotal);

    void onEventCancel(String tips);

    void onCancel();

    void onError(Throwable throwable);

    void onEventError(String tips, Throwable throwable);

    void onEnd(String log);

    /**
     * Channels in this package pass their unique tag as tips and a text message as extra.
     */
    void onEventExtra(String tips, Object extra);

    void onEventData(String log, Object data);
}
