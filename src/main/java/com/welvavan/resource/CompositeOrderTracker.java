/*
 * Fans out order callbacks to every registered OrderCallback, so one object can be handed to the
 * order stream while any number of trackers listen. Trackers are added and removed through
 * addTracker and removeTracker. Each callback method loops over the current set and forwards its
 * arguments unchanged.
 */
package com.welvavan.resource;

import android.support.annotation.NonNull;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderState;
import com.welvavan.controller.stream.order.SpeedCounter;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CompositeOrderTracker implements OrderCallback {

    /**
     * Copy-on-write set: adding the same tracker twice keeps one entry, and a tracker added or
     * removed during a dispatch does not disturb the loop in progress, which walks a snapshot in
     * insertion order.
     */
    private Set<OrderCallback> trackers = new CopyOnWriteArraySet<OrderCallback>();

    public void addTracker(@NonNull OrderCallback orderTracker) {
        Preconditions.checkNotNull(orderTracker);
        this.trackers.add(orderTracker);
    }

    public void removeTracker(@NonNull OrderCallback orderTracker) {
        Preconditions.checkNotNull(orderTracker);
        this.trackers.remove(orderTracker);
    }

    @Override
    public void onOrdersChanged(List<SpeedCounter> speedCounters, boolean hasOrderTransferCompleted) {
        for (OrderCallback tracker : trackers) {
            tracker.onOrdersChanged(speedCounters, hasOrderTransferCompleted);
        }
    }

    @Override
    public void onOrderStarted(@NonNull Order order, @NonNull OrderState orderState) {
        for (OrderCallback tracker : trackers) {
            tracker.onOrderStarted(order, orderState);
        }
    }

    @Override
    public void onOrderFailed(@NonNull Order order, @NonNull OrderState orderState) {
        for (OrderCallback tracker : trackers) {
            tracker.onOrderFailed(order, orderState);
        }
    }
}
