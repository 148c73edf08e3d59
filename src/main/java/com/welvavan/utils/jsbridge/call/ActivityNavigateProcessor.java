/*
 * Opens the read topic list screen from the stored activity. The payload and the callback are
 * ignored, so every call navigates identically.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

public class ActivityNavigateProcessor extends BaseJsProcessor{

    private Activity activity;

    public ActivityNavigateProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        Navigator.openReadTopicList(activity);
    }
}
