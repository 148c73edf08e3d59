package com.welvavan.controller.stream.channel;

/**
 * base for channels built from several other channels
 */
public abstract class ChannelGroup<R, P extends Channel2> extends BaseChannel<R, P>
{
    protected final Channel<?, ?>[] channels;

    protected ChannelGroup(Channel<?, ?>... channels)
    {
        this.channels = channels;
    }

}
