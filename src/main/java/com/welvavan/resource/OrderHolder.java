/*
 * Holds at most one Order. hasOrder turns true on the first setOrder, even a null one, and is
 * never reset.
 */
package com.welvavan.resource;

import com.welvavan.controller.stream.order.Order;

public class OrderHolder {
	private Order order;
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
