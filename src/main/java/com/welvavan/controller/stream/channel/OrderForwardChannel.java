/*
 * Multiplexes an input channel by order: each context is keyed by its Order, and each output
 * object is cast to File and passed through unchanged, so a non-File object throws
 * ClassCastException. Subclasses can override resolveOrder or convertFile.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.order.Order;

import java.io.File;

public class OrderForwardChannel extends MultiplexChannel {

    public OrderForwardChannel(Channel inputChannel) {
        super(inputChannel);
    }

    @Override
    protected Object resolveKey(ChannelContext context) {
        return resolveOrder(context);
    }

    @Override
    protected Object convertObject(Object o) {
        return convertFile((File) o);
    }

    protected Order resolveOrder(ChannelContext context){
        return context.getOrder();
    }

    protected File convertFile(File file){
        return file;
    }
}
