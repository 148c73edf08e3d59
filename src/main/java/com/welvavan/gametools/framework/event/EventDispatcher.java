package com.welvavan.gametools.framework.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each posted event to every registered handler, in registration order, on the posting
 * thread.
 */
public class EventDispatcher {

	private static final EventDispatcher INSTANCE = new EventDispatcher();

	private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	public static EventDispatcher getInstance() {
		return INSTANCE;
	}

	public void register(EventHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public void dispatch(int event, Object data) {
		for (EventHandler handler : handlers) {
			handler.onEvent(event, data);
		}
	}
}
