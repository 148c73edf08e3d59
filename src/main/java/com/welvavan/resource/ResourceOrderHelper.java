package com.welvavan.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.module.area.ring.RingInfo;

/**
 * Builds the order of a ring; null when the ring has no download url.
 */
public class ResourceOrderHelper {

    private ResourceOrderHelper() {
    }

    @Nullable
    public static Order createOrder(@NonNull RingInfo ringInfo) {
        return OrderFactory.createRingOrder(ringInfo);
    }
}
