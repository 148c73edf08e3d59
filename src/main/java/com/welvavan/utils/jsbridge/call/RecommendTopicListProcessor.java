/*
 * Handles the bridge call under key 3. It parses a list id, a title and subarea fields from JSON,
 * opens the recommended topic list, and records a recommend click when a key is present.
 * Exceptions are logged instead of thrown.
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
 * 打开帖子列表 API
 */
public class RecommendTopicListProcessor extends BaseJsProcessor {

    private final String processorName = "RecommendTopicListProcessor";

    private Context context;

    public RecommendTopicListProcessor(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void handle(String params, JsCallback callback) {
        try {
            JSONObject response = new JSONObject(params);
            long postListId = response.optLong("post_list_id");
            // Title is the one required field here. getString throws JSONException when it is
            // absent, so the list is not opened and only the parse error is logged.
            String title = response.getString("title");
            String subareaName = response.optString("subarea_name");
            String subareaKey = response.optString("key");
            String subareaId = response.optString("game_id");

            // The three cms subarea names reach navigation as an empty name, but the statistics
            // call below still receives the original name.
            if ("cms_theme".equals(subareaName) || "cms_hot_key".equals(subareaName) || "cms_exchange".equals(subareaName)) {
                Navigator.openRecommendTopicList(context, postListId, title, "", subareaId);
            } else {
                Navigator.openRecommendTopicList(context, postListId, title, subareaName, subareaId);
            }

            // A click is recorded only for a non-empty key, whatever the subarea name.
            if (!CollectionUtils.isEmptyString(subareaKey)) {
                StatisticsManager.getInstance().recordRecommendClick(subareaName, subareaKey, subareaId);
            }
        } catch (JSONException e) {
            Logger.error(processorName, "acquire open topic list callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(processorName, "have an unexpected exception " + e);
        }
    }
}
