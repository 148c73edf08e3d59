/*
 * Opens a hot topic list from the module_id and title in the payload. When a non-empty key is
 * supplied, it also reports a subarea statistics event.
 */
package com.welvavan.utils.jsbridge.call;

import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicProcessor extends BaseJsProcessor{

    private final String TAG = "HotTopicProcessor";

    private Context context;

    public HotTopicProcessor(Context activity) {
        this.context = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resData);
            long moduleId = jsonObject.optLong("module_id");
            String title = jsonObject.optString("title");
            String subareaName = jsonObject.optString("subarea_name");
            String key = jsonObject.optString("key");
            String gameId = jsonObject.optString("game_id");
            // Navigation happens before the key check, so the topic opens whether or not an event
            // is reported.
            Navigator.openHotTopic(context, moduleId, title);
            // A missing key makes optString return an empty string, so no event is sent.
            // subarea_name and game_id may still be empty in a reported event.
            if(!CollectionUtils.isEmptyString(key)){
                StatisticsManager.getInstance().reportSubareaEvent(subareaName, key, gameId);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "acquire open hot topic callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
