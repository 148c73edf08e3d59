/*
 * Concrete ChannelDataSource with no added behavior; the private constructor makes
 * createDataSource the only way to get one, and creating one starts the channel fetch.
 */
package com.welvavan.controller.stream.datasource;

import com.welvavan.controller.stream.channel.ChannelStage;
import com.welvavan.controller.stream.channel.StreamChannel;

public class ChannelDataSourceImpl<T> extends ChannelDataSource<T> {

    private ChannelDataSourceImpl(ChannelStage<T, StreamChannel> channelBuilder, StreamChannel ch) {
        super(channelBuilder, ch);
    }

    public static <T> ChannelDataSource<T> createDataSource(ChannelStage<T, StreamChannel> channelBuilder, StreamChannel ch) {
        return new ChannelDataSourceImpl<>(channelBuilder, ch);
    }
}
