package com.welvavan.gametools.framework.event;

/**
 * Receives the events posted to the EventDispatcher.
 */
public interface EventHandler {

	void onEvent(int event, Object data);
}
