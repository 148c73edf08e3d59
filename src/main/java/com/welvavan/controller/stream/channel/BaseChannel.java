package com.welvavan.controller.stream.channel;

/**
 * base class for channels
 */
public abstract class BaseChannel<T, P extends Channel> implements ChannelStage<T, P>
{
}
