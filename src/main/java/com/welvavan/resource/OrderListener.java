package com.welvavan.resource;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.order.LinkStat;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.Order2;

import java.util.List;

/**
 * Receives order-list changes and each order's start and finish. Both order arguments are
 * non-null.
 */
public interface OrderListener {
    void onOrderListChanged(List<LinkStat> linkStats, boolean scheduleOrder);
    void onOrderStart(@NonNull Order order, @NonNull Order2 order2);
    void onOrderFinish(@NonNull Order order, @NonNull Order2 order2);
}
