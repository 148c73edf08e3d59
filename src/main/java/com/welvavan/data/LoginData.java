package com.welvavan.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a Mi login: whether the Mi account is bound to a forum account, and that account's
 * session when it is.
 */
public class LoginData extends LoginResult {

    public LoginData(JSONObject json) throws JSONException {
        super(json);
    }

    public boolean isAccountBound() {
        return Boolean.TRUE.equals(getIsUser());
    }

    public SessionInfo getUserInfo() {
        return getSession();
    }
}
