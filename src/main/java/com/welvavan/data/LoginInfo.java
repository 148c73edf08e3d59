package com.welvavan.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login as the profile screens see it: the Mi login answer (code, whether logged in, the
 * account's session) and the id of the user it belongs to.
 */
public class LoginInfo extends LoginResult {
    public long userID;

    public LoginInfo(JSONObject json) throws JSONException {
        super(json);
        SessionInfo session = getSession();
        if (session != null && session.user != null) {
            userID = session.user.userID;
        }
    }

    /**
     * The current login, built from the stored user.
     */
    LoginInfo(LoginUserInfo user) {
        setCode(200);
        setIsUser(true);
        userID = user.userID;
    }

    public boolean isLoggedIn() {
        return Boolean.TRUE.equals(getIsUser());
    }

    public SessionInfo getAccountInfo() {
        return getSession();
    }
}
