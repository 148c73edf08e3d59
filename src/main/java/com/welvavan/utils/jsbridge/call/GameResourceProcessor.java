/*
 * Parses a JS bridge JSON payload, opens the resource tool screen from the stored activity, and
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
 * 游戏资源页处理器
 */
public class GameResourceProcessor extends JsBridgeProcessor {
    private final String TAG = "GameResourceProcessor";

    private Activity mActivity;

    public GameResourceProcessor(Activity activity) {
        mActivity = activity;
    }


    @Override
    public void handle(String data, JsCallback function) {
        try
        {
            // Malformed JSON throws here, before the launch, so nothing opens and only the parse
            // error is logged.
            JSONObject game = new JSONObject(data);

            // optString returns an empty string for an absent field, so missing fields never stop
            // this launch.
            ActivityLauncher.openResourceToolRing(mActivity);

            String module = game.optString("subarea_name");
            String key = game.optString("key");
            String gameID = game.optString("game_id");

            if (!CollectionUtils.isNullOrEmpty(key)) {
                StatisticsManager.getInstance().trackSubareaEvent(module, key, gameID);
            }

        }catch(JSONException e){
            Logger.e(TAG, "GameResourceProcessor callback happen a parse error " + e);
        }catch(Exception e){
            // Other failures, such as from the launch or the tracking call, are logged here
            // instead of leaving handle.
            Logger.e(TAG, "have an unexpected exception " + e);
        }
    }
}
