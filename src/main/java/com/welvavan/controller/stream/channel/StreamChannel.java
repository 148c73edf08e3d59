/*
 * Channel for one order. It carries the order, a name generator and a reader provider, fans
 * listener events out through a ChannelChainListener and fires result callbacks. The constructor
 * installs logging, notification and order-state dispatch listeners, and setListener adds more.
 * finish takes a snapshot of the registered callbacks under the instance lock, but only on its
 * first call. setCallback replays the stored flag to callbacks registered after that, so each
 * registration hears the outcome once.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.Nullable;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderStateHub;
import com.welvavan.controller.stream.reader.AbstractStreamReader;
import com.welvavan.controller.stream.reader.ReaderProvider;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class StreamChannel implements Channel {

    private static final int SHORT_TIMEOUT = 1000;

    private static final int LONG_TIMEOUT = 3000;

    public static final int MAX_SIZE = 15000000;

    protected final Order order;

    protected final UniqueNameGenerator state;

    protected final ReaderProvider reader;

    protected final ChannelChainListener multiplexer;

    /**
     * Set once by takeListeners and read under the instance lock by isStarted and setCallback.
     */
    protected boolean started;

    /**
     * Holds the flag given to the first finish call.
     */
    protected boolean cancelled;

    /**
     * Result callbacks are added under the instance lock and copied before they are invoked, so
     * they run outside the lock.
     */
    protected final List<ResultCallback> listeners;

    public StreamChannel(Order order, UniqueNameGenerator state,
                         ReaderProvider reader) {
        // Each argument is checked for null here, so later methods use these fields without
        // checks.
        this.order = Preconditions.checkNotNull(order);
        this.state = Preconditions.checkNotNull(state);
        this.reader = Preconditions.checkNotNull(reader);
        multiplexer = new ChannelChainListener(order);
        multiplexer.addListener(new EventLoggingListener(order));
        multiplexer.addListener(new ChannelEventNotifyListener(order, defaultTags()));
        multiplexer.addListener(new OrderEventDispatchChannel(order, OrderStateHub.getInstance()));
        started = false;
        listeners = new ArrayList<>();
    }

    /**
     * Returns the callbacks to notify only on the first call, recording started and the flag at
     * the same time; every later call returns null. For example, finish(true) followed by
     * finish(false) notifies once with true, and cancelled stays true.
     */
    @Nullable
    private synchronized List<ResultCallback> takeListeners(boolean cancelled) {
        if (started) {
            return null;
        }
        started = true;
        this.cancelled = cancelled;
        return new ArrayList<>(listeners);
    }

    private List<String> defaultTags() {
        List<String> tags = new ArrayList<>();
        tags.add("multiplex-channel");
        tags.add("top-level-print");
        return tags;
    }

    @Override
    public OrderChannelBase getListener() {
        return multiplexer;
    }

    @Override
    public void setListener(OrderChannelBase orderChannelBase) {
        // Adds to the multiplexer rather than replacing, so the built-in listeners keep receiving
        // events.
        multiplexer.addListener(orderChannelBase);
    }

    @Override
    public UniqueNameGenerator getLogic() {
        return state;
    }

    public void finish(boolean success) {
        notifyListeners(takeListeners(success), success);
    }

    @Override
    public void close() {
        // Drops the callbacks and every multiplexer listener, including the built-in ones, so
        // later events reach no listener.
        listeners.clear();
        multiplexer.clearListeners();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StreamChannel that = (StreamChannel) o;

        // Equality and hashCode use only the order, so two channels for equal orders count as the
        // same key in sets and maps.
        return order != null ? order.equals(that.order) : that.order == null;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public int hashCode() {
        return order != null ? order.hashCode() : 0;
    }

    @Override
    public void start() {
        // Removes every multiplexer listener, both the built-in ones and any added by setListener.
        multiplexer.clearListeners();
    }

    @Override
    public AbstractStreamReader getReader(long offset) {
        return reader.open(order.getLink(), offset);
    }

    /**
     * The callback is stored and started is read under the lock, but the callback is invoked
     * outside it. If finish already ran, the callback fires at once with the stored flag, and
     * finish will not call it again.
     */
    @Override
    public void setCallback(ResultCallback callback) {
        boolean started;
        synchronized (this) {
            listeners.add(callback);
            started = this.started;
        }
        if (started) {
            callback.onResult(cancelled);
        }
    }

    /**
     * Null means this was not the first takeListeners call, so nothing is sent.
     */
    public static void notifyListeners(@Nullable List<ResultCallback> listeners, boolean cancelled) {
        if (listeners == null) {
            return;
        }
        for (ResultCallback listener : listeners) {
            listener.onResult(cancelled);
        }
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public long getPosition() {
        return LONG_TIMEOUT;
    }

    @Override
    public long getSize() {
        return SHORT_TIMEOUT;
    }
}
