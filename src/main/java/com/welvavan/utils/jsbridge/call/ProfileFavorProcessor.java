/*
 * Opens the favorites screen of the user whose user_id is given in the page's JSON payload.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFavorProcessor extends BaseJsProcessor{

    private final String TAG = "ProfileFavorProcessor";

    private Activity activity;

    public ProfileFavorProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resData);
            // A missing user_id yields 0, which is still passed on. Malformed JSON is only logged.
            long userID = jsonObject.optLong("user_id");
            Navigator.openProfileFavor(activity, userID);
        } catch (JSONException e) {
            Logger.error(TAG, "ProfileFavorProcessor callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
