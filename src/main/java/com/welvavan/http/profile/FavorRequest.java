package com.welvavan.http.profile;

import android.net.Uri;

import com.welvavan.data.topic.TopicItem;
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
 * The posts a user keeps as favorites.
 */
public class FavorRequest extends AsyncHttpRequest {
    private long userId;
    private String start;
    private int count;

    @Override
    public String getUrl() {
        return Uri.parse(ServerUrls.postFavoriteListUrl).buildUpon().appendQueryParameter("user_id", String.valueOf(userId)).appendQueryParameter("start", String.valueOf(start)).appendQueryParameter("count", String.valueOf(count)).build().toString();
    }

    @Override
    public void fillParams(List<RequestParameter> nvp) {
    }

    /**
     * The data is a TableList with the paging state and one TopicItem per entry of "posts".
     */
    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        TableList list = new TableList(json);
        JSONArray array = json.optJSONArray("posts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new TopicItem(item));
                }
            }
        }
        response.setData(list);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
