/*
 * Opens the default resource tool ring screen from the stored activity. The payload and the
 * callback are ignored, so every call behaves the same way.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

public class ActivityOpenProcessor extends BaseJsProcessor {

    private Activity activity;

    public ActivityOpenProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        Navigator.openResourceToolRingDefault(activity);
    }
}
