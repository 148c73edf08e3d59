package com.welvavan.framework.base.volley;

import com.welvavan.logger.Logger;

/**
 * Log of the request queue (tag "Volley").
 */
public class VolleyLog {

    private static final String TAG = "Volley";

    public static void d(String format, Object... args) {
        Logger.debug(TAG, format, args);
    }

    public static void e(String format, Object... args) {
        Logger.error(TAG, format, args);
    }
}
