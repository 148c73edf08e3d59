/*
 * Fetches a patcha from a fixed path with no query and no form fields. parseResponse passes the
 * url value from the reply to the response unchanged.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取验证码
 */
public class PatchatRequest extends AsyncBBSHttpRequest {

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/patcha", BBS_HOST);
        return szUrl;
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {
        // opt returns the raw JSON value, or null when url is absent, so callers receive whatever
        // type the server sent.
        response.setData(data.opt("url"));
    }
}
