package com.welvavan.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.module.ResDbInfo;

/**
 * Rebuilds the order of a stored resource row; null when the row has no link.
 */
public class ResourceOrders {

    private ResourceOrders() {
    }

    @Nullable
    public static Order fromDbInfo(@NonNull ResDbInfo dbInfo) {
        return OrderFactory.createDbGameOrder(dbInfo);
    }
}
