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
 * Adds a game to the user's favorites or, with setFavorite(false), removes it. isFavorite tells
 * which was asked for.
 */
public class FavoriteGameRequest extends AsyncHttpRequest {
    private long app_id;
    private boolean favorite = true;

    @Override
    public String getUrl() {
        String url = favorite ? ServerUrls.gameFavoriteCreateUrl : ServerUrls.gameFavoriteDestroyUrl;
        return Uri.parse(url).buildUpon().appendQueryParameter("app_id", String.valueOf(app_id)).build().toString();
    }

    @Override
    public void fillParams(List<RequestParameter> nvp) {
    }

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
