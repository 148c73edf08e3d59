/*
 * Lets a stage build its log tag from the channel it is running on.
 */
package com.welvavan.controller.stream.channel;

public interface ChannelTagged<T> {

    String channelTag(T channel);
}
