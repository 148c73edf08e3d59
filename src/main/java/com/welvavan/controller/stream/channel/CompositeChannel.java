/*
 * Abstract channel built from several stages, kept in the order given in the protected channels
 * array, which holds the caller's varargs array itself.
 */
package com.welvavan.controller.stream.channel;

public abstract class CompositeChannel<R, P extends Channel> extends BaseChannel<R, P> {

    protected final ChannelStage<?, ?>[] channels;

    protected CompositeChannel(ChannelStage<?, ?>... channels) {
        this.channels = channels;
    }

}
