/*
 * Holds one Order plus a flag telling whether setOrder was ever called.
 */
package com.welvavan.resource;

import com.welvavan.controller.stream.order.Order;

public class SecondOrderHolder {

    /**
     * True even when setOrder stored null.
     */
    private boolean orderSet;
    private Order order;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
        this.orderSet = true;
    }

    public boolean isOrderSet() {
        return orderSet;
    }
}
