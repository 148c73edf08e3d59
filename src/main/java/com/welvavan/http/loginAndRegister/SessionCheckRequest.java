/*
 * Checks a session for a user. userId and session are posted as form parameters to the
 * session-check URL, and a LoginResult built from the whole reply becomes the payload only when
 * status is 1.
 */
package com.welvavan.http.loginAndRegister;

import com.welvavan.data.LoginResult;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于检查登入是否已经登入,该项检查MI用户登入使用
 */
public class SessionCheckRequest extends ApiConstants {

    private long userId;
    private String session;

    @Override
    public String buildUrl() {
        // Formatting without an explicit locale is enough here because only strings are
        // substituted.
        return String.format("%s/session/check%s", BASE_URL, ANDROID_VERSION_2_0);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        // Any other or missing status leaves the payload unset, and no result code is written.
        if (json.optInt("status") == 1)
            response.setPayload(new LoginResult(json));
    }

    @Override
    public void fillParams(List<PostParam> postParams) {
        // The id is sent as a decimal string under the key mi_userid.
        postParams.add(new PostParam("mi_userid", String.valueOf(userId)));
        postParams.add(new PostParam("session", session));
    }

    public String getSession() {
        return session;
    }

    public long getUserId() {
        return userId;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
