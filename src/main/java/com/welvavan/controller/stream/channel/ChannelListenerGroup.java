/*
 * Base for a listener that keeps other OrderChannelBase listeners in a synchronized list.
 * Subclasses read the protected list to fan events out, and the package-private add, remove and
 * clear methods change who is in it.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.order.Order;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChannelListenerGroup extends OrderChannelBase {

    protected List<OrderChannelBase> listeners;

    public ChannelListenerGroup(Order order) {
        super(order);
        listeners = Collections.synchronizedList(new ArrayList<OrderChannelBase>());
    }

    void addListener(OrderChannelBase listener) {
        listeners.add(listener);
    }

    void removeListener(OrderChannelBase listener) {
        listeners.remove(listener);
    }

    void clearListeners() {
        listeners.clear();
    }
}
