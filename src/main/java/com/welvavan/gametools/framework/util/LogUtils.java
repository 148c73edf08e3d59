package com.welvavan.gametools.framework.util;

import com.welvavan.logger.Logger;

/**
 * Debug logging of the tool's widgets.
 */
public class LogUtils {

	public static void debug(Object tag, String msg) {
		Logger.d(tag, msg);
	}
}
