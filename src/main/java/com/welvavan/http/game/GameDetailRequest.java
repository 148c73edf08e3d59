package com.welvavan.http.game;

import android.net.Uri;

import com.welvavan.data.game.GameDetailItem;
import com.welvavan.http.base.AsyncHttpRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.module.ServerUrls;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail of a game; the data is a GameDetailItem with the similar games.
 */
public class GameDetailRequest extends AsyncHttpRequest {
    private long app_id;

    @Override
    public String getUrl() {
        return Uri.parse(ServerUrls.gameDetailUrl).buildUpon()
                .appendQueryParameter("app_id", String.valueOf(app_id)).build().toString();
    }

    @Override
    public void fillParams(List<RequestParameter> nvp) {
    }

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        response.setData(new GameDetailItem(json.optJSONObject("gameinfo"), json.optJSONArray("similarList")));
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }
}
