/*
 * Opens the profile detail screen for the user_id in the page's JSON payload.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetailProcessor extends BaseJsProcessor{

    private final String TAG = "ProfileDetailProcessor";

    private Activity activity;

    public ProfileDetailProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resData);
            // user_id defaults to 0 when missing, and that 0 is still passed to openProfileDetail.
            // Malformed JSON is only logged.
            long userId = jsonObject.optLong("user_id");
            Navigator.openProfileDetail(activity, userId);
        } catch (JSONException e) {
            Logger.error(TAG, "ProfileDetailProcessor callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
