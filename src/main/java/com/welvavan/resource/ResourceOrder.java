/*
 * Holds one order and remembers whether setOrder was ever called. This tells an explicitly
 * assigned null order apart from no assignment at all.
 */
package com.welvavan.resource;

import com.welvavan.controller.stream.order.Order;

public class ResourceOrder {
    private Order order;
    private boolean assigned = false;

    public Order getOrder() {
        return order;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void setOrder(Order order) {
        this.order = order;
        this.assigned = true;
    }
}
