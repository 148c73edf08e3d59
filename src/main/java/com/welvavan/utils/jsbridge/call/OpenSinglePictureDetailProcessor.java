/*
 * Opens an image viewer built from a list of URLs sent by the page, starting at the given index.
 * When a non-empty key is present, it also reports a subarea statistics event.
 */
package com.welvavan.utils.jsbridge.call;

import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.data.game.subarea.RecommendImageInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSinglePictureDetailProcessor extends BaseJsProcessor{

    private final String TAG = "OpenSinglePictureDetailProcessor";

    private Context context;

    public OpenSinglePictureDetailProcessor(Context activity) {
        this.context = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resData);
            // optJSONArray returns null when urls is missing or not an array. The exception thrown
            // at urls.length() is then caught by the generic handler, and nothing opens.
            JSONArray urls = jsonObject.optJSONArray("urls");
            int currentIndex = jsonObject.optInt("index");
            ArrayList<RecommendImageInfo.RecommendImageItem> list = new ArrayList<>();
            // Each URL string becomes one RecommendImageItem in array order. For example, two urls
            // with index 1 open the viewer on the second image.
            for(int i = 0 ; i < urls.length(); i++){
                RecommendImageInfo.RecommendImageItem item = new RecommendImageInfo.RecommendImageItem();
                item.url = urls.getString(i);
                list.add(item);
            }
            String subareaName = jsonObject.optString("subarea_name");
            String key = jsonObject.optString("key");
            String gameId = jsonObject.optString("game_id");
            // The id argument is fixed at 0 and the count is the list size, so three urls give 3.
            // index is passed as read and defaults to 0.
            Navigator.openRecommendImageDetail(context, 0L, list, currentIndex, list.size(), subareaName, gameId);
            // The report happens only after the viewer is opened, and only for a non-empty key.
            if(!CollectionUtils.isEmptyString(key)){
                StatisticsManager.getInstance().reportSubareaEvent(subareaName, key, gameId);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "acquire open single picture detail callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
