package com.welvavan.http.loginAndRegister;

import com.welvavan.data.LoginData;
import com.welvavan.http.base.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Xiaomi login of LoginRequest for the account screen; the data is a LoginData.
 */
public class LoginRegisterController extends LoginRequest {

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        response.setData(new LoginData(json));
    }

    public void login() {
        submit();
    }

    public void setUid(long uid) {
        setUserId(uid);
    }
}
