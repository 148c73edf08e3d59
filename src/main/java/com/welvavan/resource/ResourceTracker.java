/*
 * Bridges order callbacks to UI-thread events. Only a start produces an event, and the listener
 * receives nothing until it is registered, for example in a CompositeResourceListener.
 */
package com.welvavan.resource;

import androidx.annotation.NonNull;

import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.LinkStat;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderRunState;
import com.welvavan.framework.base.notification.EventNotifyCenter;

import java.util.List;

/**
 * Reposts each order start as event 520 on the UI thread, with the Order and OrderRunState as arguments.
 */
public class ResourceTracker implements OrderListener {
	private static final String RESOURCE_TRACKER_TAG = "ResourceTracker";
	
	@Override
	public void onOrderStart(@NonNull final Order order, @NonNull final OrderRunState orderState) {
		EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 520, order, orderState);
	}

	/**
	 * Finishes and list changes raise no event, so UI code learns only of starts through this
	 * listener.
	 */
	@Override
	public void onOrderFinish(@NonNull final Order order, @NonNull final OrderRunState orderState) {
		
	}

	@Override
	public void onOrderListChanged(List<LinkStat> ls, boolean b) {
		
	}
}
