/*
 * Holds the state that the steps of one order's channel chain share: the order, an id generator, a
 * reader factory, a chain listener, and a cancel flag with its callbacks. The constructor puts
 * three listeners into the chain listener; getListener returns it and addListener adds to it.
 * cancel(boolean) sets the flag only once under the lock, copies the callbacks, and runs them
 * outside the lock. A callback added after that runs at once with the stored delete flag. Equality
 * and hash code depend on the order alone.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderStateHub;
import com.welvavan.controller.stream.reader.BaseStreamReader;
import com.welvavan.controller.stream.reader.ReaderFactory;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * share between steps in a working flow
 */
public class ChannelContext implements Channel2
{

    protected final Order order;
    protected final UniqueIdGenerator ids;
    protected final ReaderFactory readerFactory;
    protected final ChannelChainListener eventListeners;

    protected boolean cancelled;
    protected boolean deleteOnCancel;
    protected final List<ChannelCallback> mCallbacks;

    public static final int MAX_BUFFER_SIZE = 15 * 1000 * 1000;
    private static final int DEFAULT_TIMEOUT_MS = 3000;
    private static final int DEFAULT_DELAY_MS = 1000;

    public ChannelContext(Order order, UniqueIdGenerator uniqueIdGenerator, ReaderFactory readerFactory)
    {
        this.order = Preconditions.checkNotNull(order);
        this.ids = Preconditions.checkNotNull(uniqueIdGenerator);
        this.readerFactory = Preconditions.checkNotNull(readerFactory);

        // The chain gets the logging, notify and forwarding listeners in that order, before any
        // caller can add more through addListener.
        eventListeners = new ChannelChainListener(order);
        eventListeners.addListener(new ChannelEventLoggingListener(order));
        // The notify listener gets the two event names from getFilterEvents as its filter list.
        eventListeners.addListener(new ChannelEventNotifyListener(order, getFilterEvents()));
        eventListeners.addListener(new ListenerForwardChannel(order, OrderStateHub.getInstance()));

        cancelled = false;
        mCallbacks = new ArrayList<>();
    }

    /** event names handed to the notify listener as filter list */
    private List<String> getFilterEvents()
    {
        List<String> events = new ArrayList<>();
        events.add("multiplex-channel");
        events.add("top-level-print");
        return events;
    }

    @Override
    public Order getOrder()
    {
        return order;
    }

    @Override
    public long getDownloadedBytes()
    {
        return 0;
    }

    @Override
    public long getTotalBytes()
    {
        return 0;
    }

    @Override
    public long getSpeed()
    {
        return 0;
    }

    @Override
    public ChannelListenerBase getListener()
    {
        return eventListeners;
    }

    @Override
    public void addListener(ChannelListenerBase listener)
    {
        eventListeners.addListener(listener);
    }

    @Override
    public void cancel()
    {
        // This overload only empties the listener chain; it does not set cancelled or run any
        // callback, unlike cancel(boolean).
        eventListeners.clear();
    }

    @Override
    public UniqueIdGenerator getInfo()
    {
        return ids;
    }

    @Override
    public BaseStreamReader openReader(long startOffset)
    {
        return readerFactory.createReader(order.getReaderType(), startOffset);
    }

    @Override
    public void addCallback(ChannelCallback callbacks)
    {
        boolean cancelImmediately;

        // The add and the read of cancelled share one lock with markCancelled, so each callback
        // runs once: either it is in the copy that markCancelled takes, or it sees cancelled as
        // true and runs below.
        synchronized (this)
        {
            mCallbacks.add(callbacks);
            cancelImmediately = cancelled;
        }

        if (cancelImmediately)
        {
            // Runs outside the lock, as invokeCallbacks does for cancel(boolean).
            callbacks.onFinished(deleteOnCancel);
        }
    }

    public synchronized boolean isCancelled()
    {
        return cancelled;
    }

    public boolean isDeleteOnCancel()
    {
        return deleteOnCancel;
    }

    public void cancel(boolean shouldDelete)
    {
        // Example: the first cancel(true) sets cancelled and deleteOnCancel and calls
        // onFinished(true) on each callback; a later cancel(false) gets null and runs nothing, and
        // deleteOnCancel stays true.
        List<ChannelCallback> callbacks = markCancelled(shouldDelete);
        invokeCallbacks(callbacks, shouldDelete);
    }

    private synchronized List<ChannelCallback> markCancelled(boolean shouldDelete)
    {
        if (cancelled)
        {
            // already cancelled, just return and do not invoke duplicate callbacks
            return null;
        }

        cancelled = true;
        deleteOnCancel = shouldDelete;
        // The copy lets the caller walk the callbacks after the lock is released while addCallback
        // can still append to mCallbacks.
        List<ChannelCallback> callbacks = new ArrayList<>(mCallbacks);
        return callbacks;
    }

    public static void invokeCallbacks(@Nullable List<ChannelCallback> callbacks, boolean shouldDelete)
    {
        // A null list comes from markCancelled when the context was already cancelled.
        if (callbacks == null)
        {
            return;
        }

        for (ChannelCallback callback : callbacks)
        {
            callback.onFinished(shouldDelete);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ChannelContext ctx = (ChannelContext) o;

        // Two contexts for equal orders are equal even when their ids, reader factories or
        // callbacks differ; hashCode follows the same rule by hashing the order.
        return order != null ? order.equals(ctx.order) : ctx.order == null;

    }

    @Override
    public int hashCode()
    {
        return order != null ? order.hashCode() : 0;
    }

    @Override
    public void close()
    {
        // The callbacks are dropped without being invoked, and the listener chain is emptied.
        mCallbacks.clear();
        eventListeners.clear();
    }
}
