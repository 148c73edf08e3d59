package com.welvavan.http.game;

import android.net.Uri;

import com.welvavan.http.base.AsyncHttpRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.module.ServerUrls;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a game is among the user's favorites; read the answer with isFavorite once the
 * response is parsed.
 */
public class CheckFavoriteGameRequest extends AsyncHttpRequest {
    private long app_id;
    private boolean favorite = false;

    @Override
    public String getUrl() {
        return Uri.parse(ServerUrls.gameFavoriteCheckUrl).buildUpon()
                .appendQueryParameter("app_id", String.valueOf(app_id)).build().toString();
    }

    @Override
    public void fillParams(List<RequestParameter> nvp) {
    }

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        favorite = json.optInt("isFavorite") == 1;
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
