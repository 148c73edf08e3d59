package com.welvavan.utils.jsbridge.register;

import android.app.Activity;

/**
 * ProcessorRegistry under the name the subarea page uses.
 */
public class JsHandlerRegister extends ProcessorRegistry {

    public JsHandlerRegister(Activity activity) {
        super(activity);
    }
}
