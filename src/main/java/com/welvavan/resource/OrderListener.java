/*
 * Callbacks for order activity: a changed list of link stats with a flag for whether to schedule,
 * plus the start and the finish of one order together with its run state.
 */
package com.welvavan.resource;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.order.LinkStat;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderRunState;

import java.util.List;

public interface OrderListener {
    void onOrderListChanged(List<LinkStat> linkStats, boolean scheduleOrder);
    void onOrderStart(@NonNull Order order, @NonNull OrderRunState orderState);
    void onOrderFinish(@NonNull Order order, @NonNull OrderRunState orderState);
}
