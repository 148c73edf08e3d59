package com.welvavan.controller.stream.channel;

/**
 * Wraps another channel and hands its work on to it.
 */
public abstract class ForwardingChannel<I, O, C extends Channel2> extends BaseChannel<I, C> implements Channel<I, C> {

    /**
     * The wrapped channel, whose result type O may differ from this channel's I.
     */
    protected final Channel<O, C> forwardingChannel;

    public ForwardingChannel(Channel<O, C> forwardingChannel) {
        this.forwardingChannel = forwardingChannel;
    }
}
