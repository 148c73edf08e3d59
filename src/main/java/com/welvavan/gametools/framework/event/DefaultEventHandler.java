package com.welvavan.gametools.framework.event;

import com.welvavan.gametools.framework.log.LogUtils;

/**
 * Writes every event to the tool's log.
 */
public class DefaultEventHandler implements EventHandler {

	@Override
	public void onEvent(int event, Object data) {
		LogUtils.info(this, "event " + event + ": " + data);
	}
}
