/*
 * Opens the exchange center at the tab given by tab_index in the page's JSON payload.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileExchangeCenterProcessor extends BaseJsProcessor {

    private final String TAG = "ProfileExchangeCenterProcessor";

    private Activity activity;

    public ProfileExchangeCenterProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resData);
            // tab_index defaults to 0 when absent, so the first tab opens. Parse errors and thrown
            // exceptions are only logged.
            int tabIndex = jsonObject.optInt("tab_index");
            Navigator.openExchangeCenter(activity, tabIndex);
        } catch (JSONException e) {
            Logger.error(TAG, "ProfileExchangeCenterProcessor callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
