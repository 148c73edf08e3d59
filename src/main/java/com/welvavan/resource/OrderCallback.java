/*
 * Callback for order progress. Start and failure are reported per order, each with the order and
 * its state, both non-null. A batch notice carries a list of speed counters and an error flag.
 */
package com.welvavan.resource;

import android.support.annotation.NonNull;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderState;
import com.welvavan.controller.stream.order.SpeedCounter;

import java.util.List;

public interface OrderCallback {
    void onOrderStarted(@NonNull Order order, @NonNull OrderState state);
    void onOrderFailed(@NonNull Order order, @NonNull OrderState state);
    void onOrdersChanged(List<SpeedCounter> success, boolean error);
}
