/*
 * On each bridge call under key 24, this opens resource search through Navigator with the activity
 * held since construction; no JSON is parsed and no callback is made.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

public class ActivityActionProcessor extends BaseJsProcessor {

    private Activity activity;

    public ActivityActionProcessor(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handle(String params, JsCallback callback) {
        Navigator.openResourceSearch(activity);
    }
}
