package com.welvavan.controller.stream.channel;

public abstract class WrapperChannel<I, O, C extends Channel> extends BaseChannel<I, C>
        implements ChannelStage<I, C> {

    protected final ChannelStage<O, C> delegate;

    public WrapperChannel(ChannelStage<O, C> delegate) {
        this.delegate = delegate;
    }
}
