package com.welvavan.http.game;

import com.welvavan.http.base.AsyncHttpRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.module.ServerUrls;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts one download of a game.
 */
public class DownCountRequest extends AsyncHttpRequest {
    private long app_id;

    @Override
    public String getUrl() {
        return ServerUrls.gameDownCountUrl;
    }

    @Override
    public void fillParams(List<RequestParameter> nvp) {
        nvp.add(new RequestParameter("app_id", String.valueOf(app_id)));
    }

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }
}
