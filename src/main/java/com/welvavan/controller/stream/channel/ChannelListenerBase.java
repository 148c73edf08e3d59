/*
 * Common base for channel listeners that holds one Order, stored after passing
 * Preconditions.checkNotNull, and exposes it through getOrder.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.utils.Preconditions;

public abstract class ChannelListenerBase implements NetworkEventListener, ResultListener, PrepareListener,
        DownloadCallback, ChannelEventListener {

    private final Order order;

    ChannelListenerBase(Order order) {
        this.order = Preconditions.checkNotNull(order);
    }

    public Order getOrder() {
        return order;
    }
}
