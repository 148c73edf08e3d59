/*
 * Handles the bridge call under key 4. It parses a list id, a title and subarea fields from JSON,
 * opens the recommended video list, and records a recommend click when a key is present.
 * Exceptions are logged rather than thrown.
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
 * 打开视频列表 API
 */
public class RecommendVideoListProcessor extends BaseJsProcessor {

    private final String processorName = "RecommendVideoListProcessor";

    private Context context;

    public RecommendVideoListProcessor(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void handle(String params, JsCallback callback) {
        try {
            JSONObject response = new JSONObject(params);
            long postListId = response.optLong("post_list_id");
            // A missing title or id does not fail parsing; for example {"post_list_id":7} opens
            // list 7 with an empty title and subarea.
            String title = response.optString("title");
            String subareaName = response.optString("subarea_name");
            String subareaKey = response.optString("key");
            String subareaId = response.optString("game_id");

            // cms_theme, cms_hot_key and cms_exchange are sent to navigation as an empty subarea
            // name, while statistics still gets the original.
            if ("cms_theme".equals(subareaName) || "cms_hot_key".equals(subareaName) || "cms_exchange".equals(subareaName)) {
                Navigator.openRecommendVideoList(context, postListId, title, "", subareaId);
            } else {
                Navigator.openRecommendVideoList(context, postListId, title, subareaName, subareaId);
            }

            if (!CollectionUtils.isEmptyString(subareaKey)) {
                StatisticsManager.getInstance().recordRecommendClick(subareaName, subareaKey, subareaId);
            }
        } catch (JSONException e) {
            Logger.error(processorName, "acquire open video list callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(processorName, "have an unexpected exception " + e);
        }
    }
}
