/*
 * Multiplex channel over File results that keys each StreamChannel by its Order and returns
 * results unchanged.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.order.Order;

import java.io.File;

public class FileOrderAdapter extends MultiplexChannel<File, Order> {

    public FileOrderAdapter(ChannelStage<File, StreamChannel> channel) {
        super(channel);
    }

    @Override
    protected Order keyOf(StreamChannel next) {
        return next.getOrder();
    }

    @Override
    protected File processResult(File result) {
        // Identity: the file is passed through as it is.
        return result;
    }
}
