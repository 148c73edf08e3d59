/*
 * Opens the game resource screen for the payload's app_id. The screen is tagged with fixed
 * statistics page names, and the payload's game_id is used as the download statistics page path.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.logger.Logger;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailProcessor extends BaseJsProcessor{

    private final String TAG = "GameDetailProcessor";

    private Activity activity;

    public GameDetailProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resData);
            long gameId = jsonObject.optLong("app_id");
            // The value read under game_id serves only as the statistics page path; the game id
            // itself comes from app_id.
            String pagePath = jsonObject.optString("game_id");
            // A missing app_id yields 0 and a missing game_id an empty path, and both are passed
            // to the builder unchanged.
            ResourceActivityParameter parameter = ResourceActivityParameter.ResourceActivityParameterBuilder.create().setGameId(gameId)
                    .setTongjiPage("gdetail_subarea").setDownloadStatisticPage("page_gdetail_subarea")
                    .setDownloadStatisticPagepath(pagePath).build();
            Navigator.openResourceActivity(activity, parameter);
        } catch (JSONException e) {
            Logger.error(TAG, "GameDetailProcessor callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
