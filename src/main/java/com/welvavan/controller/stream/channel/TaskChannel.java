package com.welvavan.controller.stream.channel;

/**
 * Marker type for the stages of the download task itself (connect, read, retry, record); it adds
 * no members to ChannelStage.
 */
public interface TaskChannel<T, P extends Channel> extends ChannelStage<T, P> {

}
