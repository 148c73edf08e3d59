package com.welvavan.http.loginAndRegister;

import com.welvavan.data.LoginInfo;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.AsyncHttpRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a Xiaomi account: the Mi user id and the session the Mi login gave are checked by
 * the forum (the session check of SessionCheckRequest). The data is the login answer, a LoginInfo.
 */
public class LoginRequest extends AsyncHttpRequest {
    private long userId;
    private String sessionId;

    @Override
    public String getUrl() {
        return String.format("%s/session/check%s", ApiConstants.BASE_URL, ApiConstants.ANDROID_VERSION_2_0);
    }

    @Override
    public void fillParams(List<RequestParameter> nvp) {
        nvp.add(new RequestParameter("mi_userid", String.valueOf(userId)));
        nvp.add(new RequestParameter("session", sessionId));
    }

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        response.setData(new LoginInfo(json));
    }

    /**
     * The login is a post of the Mi user id and session.
     */
    public void submit() {
        executePost(false, true);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The login type is the request type the responses carry.
     */
    public void setLoginType(int loginType) {
        setRequestType(loginType);
    }
}
