package com.welvavan.http.profile;

import android.net.Uri;

import com.welvavan.data.game.GameItem;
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
 * The games a user keeps as favorites.
 */
public class ProfileFavorCrackListRequest extends AsyncHttpRequest {
    private long user_id;
    private String start;
    private int count;

    @Override
    public String getUrl() {
        return Uri.parse(ServerUrls.gameFavoriteListUrl).buildUpon().appendQueryParameter("user_id", String.valueOf(user_id)).appendQueryParameter("start", String.valueOf(start)).appendQueryParameter("count", String.valueOf(count)).build().toString();
    }

    @Override
    public void fillParams(List<RequestParameter> nvp) {
    }

    /**
     * The data is a TableList with the paging state and one GameItem per entry of "gameapps".
     */
    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        TableList list = new TableList(json);
        JSONArray array = json.optJSONArray("gameapps");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new GameItem(item));
                }
            }
        }
        response.setData(list);
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
