/*
 * Parses a JS bridge JSON payload, opens the make-wish screen from the stored activity, and
 * records a subarea statistics event when the key passes the emptiness check. Errors are logged,
 * not rethrown.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.ActivityLauncher;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.jsbridge.JsBridgeProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表许愿处理器
 */
public class PublishWishProcessor extends JsBridgeProcessor {
    private final String TAG = "PublishWishProcessor";

    private Activity mActivity;

    public PublishWishProcessor(Activity activity){
        mActivity = activity;
    }

    @Override
    public void handle(String data, JsCallback function) {
        try
        {
            // If the payload is not valid JSON, the exception is thrown here, before the make-wish
            // screen is opened.
            JSONObject wish = new JSONObject(data);

            // The screen opens before any field is read, so empty or absent fields never prevent
            // it.
            ActivityLauncher.openMakeWish(mActivity);

            String wishModule = wish.optString("subarea_name");
            String wishKey = wish.optString("key");
            String wishPartitionID = wish.optString("game_id");

            if (!CollectionUtils.isNullOrEmpty(wishKey)) {
                StatisticsManager.getInstance().trackSubareaEvent(wishModule, wishKey, wishPartitionID);
            }

        }catch(JSONException e){
            Logger.e(TAG, "PublishWishProcessor callback happen a parse error " + e);
        }catch(Exception e){
            // Other failures, such as from the launch or the tracking call, are logged here
            // instead of leaving handle.
            Logger.e(TAG, "have an unexpected exception " + e);
        }
    }
}
