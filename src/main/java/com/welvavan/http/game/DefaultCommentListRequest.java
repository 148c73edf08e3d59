package com.welvavan.http.game;

import android.net.Uri;

import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.TableList;
import com.welvavan.http.base.AsyncHttpRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.module.ServerUrls;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of a game in the default order.
 */
public class DefaultCommentListRequest extends AsyncHttpRequest {
    private long appId;
    private String start;
    private int count;

    @Override
    public String getUrl() {
        return Uri.parse(ServerUrls.gameCommentListUrl).buildUpon().appendQueryParameter("app_id", String.valueOf(appId)).appendQueryParameter("start", String.valueOf(start)).appendQueryParameter("count", String.valueOf(count)).appendQueryParameter("sort_by", String.valueOf(0)).build().toString();
    }

    @Override
    public void fillParams(List<RequestParameter> nvp) {
    }

    /**
     * The data is a TableList with the paging state and one GameCommentItem per entry of "comments".
     */
    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        TableList list = new TableList(json);
        JSONArray array = json.optJSONArray("comments");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new GameCommentItem(item));
                }
            }
        }
        response.setData(list);
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
