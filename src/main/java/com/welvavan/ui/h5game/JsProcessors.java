package com.welvavan.ui.h5game;

import android.app.Activity;

import com.welvavan.h5.jsbridge.JsHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the table of JS bridge handlers for an H5 game page, keyed by the name the page calls.
 * The page adds its own handlers (access, userinfo, pay, back, quit, refresh) to it.
 */
class JsProcessors {

    static Map<String, JsHandler> create(Activity activity) {
        return new HashMap<String, JsHandler>();
    }
}
