/*
 * Holds the result of a login request, read from a JSON reply by the public constructor or set
 * field by field after the protected no-argument constructor. A nested login object, when present,
 * becomes a SessionInfo.
 */
package com.welvavan.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {

    private int code;
    private String errorMsg;
    private String miUid;
    private Boolean isUser;
    private SessionInfo session;

    protected LoginResult() {
    }

    public LoginResult(JSONObject json) throws JSONException {
        // The opt getters do not throw on absent keys, which give 0, empty strings and false
        // instead.
        code = json.optInt("code");
        errorMsg = json.optString("errormsg");
        miUid = json.optString("miUserid");
        isUser = json.optBoolean("isuser");
        // isNull is true for both a missing key and a JSON null, so session stays null in either
        // case.
        if (!json.isNull("login")) {
            session = new SessionInfo(json.optJSONObject("login"));
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getMiUid() {
        return miUid;
    }

    public void setMiUid(String miUid) {
        this.miUid = miUid;
    }

    public Boolean getIsUser() {
        return isUser;
    }

    public void setIsUser(Boolean isUser) {
        this.isUser = isUser;
    }

    public SessionInfo getSession() {
        return session;
    }

    public void setSession(SessionInfo sessionInfo) {
        this.session = sessionInfo;
    }
}
