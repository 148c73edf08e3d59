/*
 * Posts a user id, email and password hash to the check endpoint. On status 1 it builds a
 * SessionInfo from the reply and stores it as the current session in SessionManager.
 */
package com.welvavan.http.other;

import com.welvavan.data.SessionInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiCheckRequest extends ApiConstants {
    /**
     * Stays 0 if never set, and is then sent as "0".
     */
    private long miUserId;
    /**
     * Held as plain text here; only its MD5 hex digest is sent.
     */
    private String password;
    private String email;

    @Override
    public String getUrl() {
        return String.format(Locale.getDefault(), "%s/xiaomi/check%s", BASE_URL, ANDROID_VERSION_2_0);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        if (json.optInt("status") == 1) {
            // Any other status, including a missing one that optInt reads as 0, leaves the
            // existing session untouched.
            SessionInfo info = new SessionInfo(json);
            SessionManager.getInstance().setSessionInfo(info);
        }
    }

    @Override
    public void fillParams(List<PostParam> params) {
        // The numeric id is sent as its decimal string, so 1234 becomes "1234".
        params.add(new PostParam("mi_userid", String.valueOf(miUserId)));
        params.add(new PostParam("email", email));
        params.add(new PostParam("password", MD5Utils.md5HexOfString(password)));
    }

    public String getEmail() {
        return email;
    }

    public long getMiUserId() {
        return miUserId;
    }

    public String getPassword() {
        return password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMiUserId(long miUserId) {
        this.miUserId = miUserId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
