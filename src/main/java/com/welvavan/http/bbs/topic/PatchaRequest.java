/*
 * Requests a verification code using a URL with no query and no body parameters. The payload is
 * whatever the reply holds under "url".
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 *
 */
public class PatchaRequest extends ApiConstants {

    @Override
    public String buildUrl() {
        return String.format(Locale.getDefault(), "%s/patcha%s", BASE_URL, ANDROID_VERSION_2_0);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {
        // opt returns the raw value without converting it, so the payload is an Object that is
        // null when "url" is missing. Callers must cast it themselves.
        response.setPayload(jsonObjRoot.opt("url"));
    }

}
