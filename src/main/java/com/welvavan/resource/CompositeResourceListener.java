/*
 * Fans out each OrderListener callback to every registered listener, so one object can be handed
 * to the order system while many listeners subscribe. The copy-on-write set lets add and remove
 * run during a dispatch loop: the loop walks a snapshot, so a change takes effect from the next
 * callback and no ConcurrentModificationException is thrown.
 */
package com.welvavan.resource;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.order.LinkStat;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderRunState;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CompositeResourceListener implements OrderListener {
	/**
	 * The set ignores duplicate registrations, and dispatch follows insertion order.
	 */
	private Set<OrderListener> listeners = new CopyOnWriteArraySet<>();
	
	@Override
	public void onOrderListChanged(List<LinkStat> ls, boolean b) {
		for (OrderListener l : listeners) {
			l.onOrderListChanged(ls, b);
		}
	}

	@Override
	public void onOrderStart(@NonNull final Order order, @NonNull final OrderRunState orderState) {
		for (OrderListener l : listeners) {
			l.onOrderStart(order, orderState);
		}
	}

	@Override
	public void onOrderFinish(@NonNull final Order order, @NonNull final OrderRunState orderState) {
		for (OrderListener l : listeners) {
			l.onOrderFinish(order, orderState);
		}
	}
	
	public void addListener(@NonNull final OrderListener l) {
		Preconditions.checkNotNull(l);
		listeners.add(l);
	}
	
	public void removeListener(@NonNull final OrderListener l) {
		Preconditions.checkNotNull(l);
		listeners.remove(l);
	}
}
