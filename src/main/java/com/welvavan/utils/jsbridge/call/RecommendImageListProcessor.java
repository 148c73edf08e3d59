/*
 * Handles the bridge call registered under key 6. It parses the JSON parameters, opens the
 * recommended image list with them, and records a recommend click when a key is present. Parse and
 * navigation exceptions are logged rather than thrown to the caller.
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

/**
 * 打开图集列表 API
 */
public class RecommendImageListProcessor extends BaseJsProcessor {

    private final String processorName = "RecommendImageListProcessor";

    private Context context;

    public RecommendImageListProcessor(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void handle(String params, JsCallback callback) {
        try {
            JSONObject response = new JSONObject(params);
            // Missing fields don't fail parsing, because optLong yields 0 and optString an empty
            // string. So {"title":"A"} opens module 0 with an empty subarea name and id.
            long moduleId = response.optLong("module_id");
            String title = response.optString("title");
            String subareaName = response.optString("subarea_name");
            String subareaKey = response.optString("key");
            String subareaId = response.optString("game_id");

            Navigator.openRecommendImageList(context, moduleId, title, subareaName, subareaId);

            // The click is recorded only after navigation and only when the key is non-empty by
            // CollectionUtils.isEmptyString. A payload without "key" still opens the list but
            // records nothing.
            if (!CollectionUtils.isEmptyString(subareaKey)) {
                StatisticsManager.getInstance().recordRecommendClick(subareaName, subareaKey, subareaId);
            }
        } catch (JSONException e) {
            Logger.error(processorName, "acquire open image list callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(processorName, "have an unexpected exception " + e);
        }
    }
}
