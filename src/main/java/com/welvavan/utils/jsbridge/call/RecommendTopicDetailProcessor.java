/*
 * Handles the bridge call under key 2. It reads post ids, a video flag and subarea fields from
 * JSON, opens the recommended topic detail, then records a recommend click. Three cms subarea
 * names reach navigation as an empty name, and exceptions are logged instead of thrown.
 */
package com.welvavan.utils.jsbridge.call;

import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开帖子详情 API
 */
public class RecommendTopicDetailProcessor extends BaseJsProcessor {

    private final String processorName = "RecommendTopicDetailProcessor";

    private Context context;

    public RecommendTopicDetailProcessor(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void handle(String params, JsCallback callback) {
        try {
            JSONObject response = new JSONObject(params);
            long postId = response.optLong("post_id");
            long postListId = response.optLong("post_list_id");
            // Only the integer 1 counts as video; a missing field or any other value, such as 0 or
            // 2, gives false.
            boolean isVideo = response.optInt("is_video") == 1;
            String subareaName = response.optString("subarea_name");
            String subareaKey = response.optString("key");
            String subareaId = response.optString("game_id");

            // For cms_theme, cms_hot_key or cms_exchange the subarea name is replaced by an empty
            // string. Any other name, including an empty one, is passed through unchanged.
            if ("cms_theme".equals(subareaName) || "cms_hot_key".equals(subareaName) || "cms_exchange".equals(subareaName)) {
                Navigator.openRecommendTopicDetail(context, postId, postListId, isVideo, "", subareaId);
            } else {
                Navigator.openRecommendTopicDetail(context, postId, postListId, isVideo, subareaName, subareaId);
            }

            // Unlike the list processors, this records the click even when the key is empty. Only
            // cms_exchange skips statistics, though it still opens the detail above.
            if (!"cms_exchange".equals(subareaName)) {
                StatisticsManager.getInstance().recordRecommendClick(subareaName, subareaKey, subareaId);
            }
        } catch (JSONException e) {
            Logger.error(processorName, "acquire open topic detail callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(processorName, "have an unexpected exception " + e);
        }
    }
}
