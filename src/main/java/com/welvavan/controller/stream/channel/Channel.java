/*
 * Contract for a closeable download channel: reports its order, size, content length and position,
 * starts work, hands out readers from an offset, and holds its listener and callback.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.reader.AbstractStreamReader;

import java.io.Closeable;

public interface Channel extends Closeable {

    Order getOrder();

    long getSize();

    long getContentLength();

    long getPosition();

    void start();

    AbstractStreamReader getReader(long readOffset);

    void setListener(OrderChannelBase listener);

    OrderChannelBase getListener();

    void setCallback(ResultCallback callback);

    UniqueNameGenerator getLogic();
}
