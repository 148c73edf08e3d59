/*
 * Opens the free CDN activation screen from the stored activity. The payload and the callback are
 * ignored, so every call does the same thing.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

public class ActivityLaunchProcessor extends BaseJsProcessor{

    private Activity activity;

    public ActivityLaunchProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        Navigator.openFreeCdnActivation(activity);
    }
}
