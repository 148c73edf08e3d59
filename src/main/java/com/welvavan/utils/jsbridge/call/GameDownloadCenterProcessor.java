/*
 * Opens the download center at the tab given by tab_index in the page's JSON payload.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadCenterProcessor extends BaseJsProcessor{

    private final String TAG = "GameDownloadCenterProcessor";

    private Activity activity;

    public GameDownloadCenterProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resData);
            int tabIndex = jsonObject.optInt("tab_index");
            // tab_index defaults to 0 when absent, and the third argument is always false from
            // this processor.
            Navigator.openDownloadCenter(activity, tabIndex, false);
        } catch (JSONException e) {
            Logger.error(TAG, "GameDetailProcessor callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
