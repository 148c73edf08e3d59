/*
 * Keeps a synchronized list of child listeners for an order; add, remove and clear are
 * package-private, so only classes in this package can change the list.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.order.Order;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * collection of listeners to do abstract event.
 */
public abstract class ListenerList extends ChannelListenerBase
{
    protected List<ChannelListenerBase> listeners = Collections.synchronizedList(new ArrayList<ChannelListenerBase>());

    public ListenerList(Order order)
    {
        super(order);
    }

    void addListener(ChannelListenerBase listener)
    {
        listeners.add(listener);
    }

    void removeListener(ChannelListenerBase listener)
    {
        listeners.remove(listener);
    }

    void clear()
    {
        listeners.clear();
    }
}
