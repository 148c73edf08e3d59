package com.welvavan.resource;

import com.welvavan.controller.stream.order.Order;

/**
 * hasOrder separates "never set" from "set to null". getOrder alone cannot tell these apart.
 */
public class OrderSlot {
	private Order order;
	// set by setOrder even when the order passed is null
	private boolean orderSet;
	
	public Order getOrder() {
		return order;
	}
	
	public boolean hasOrder() {
		return orderSet;
	}
	
	public void setOrder(Order o) {
		this.order = o;
		this.orderSet = true;
	}
}
