package com.welvavan.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the Mi session check: the same fields as a LoginResult.
 */
public class SessionInfo2 extends LoginResult {

    public SessionInfo2(JSONObject json) throws JSONException {
        super(json);
    }
}
