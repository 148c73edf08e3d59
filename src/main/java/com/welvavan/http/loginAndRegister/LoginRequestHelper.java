package com.welvavan.http.loginAndRegister;

import com.welvavan.data.LoginResult;
import com.welvavan.http.base.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Xiaomi login of LoginRequest for the login screen; the data is a LoginResult.
 */
public class LoginRequestHelper extends LoginRequest {

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        response.setData(new LoginResult(json));
    }

    @Override
    public void execute() {
        submit();
    }

    public void setUid(long uid) {
        setUserId(uid);
    }
}
