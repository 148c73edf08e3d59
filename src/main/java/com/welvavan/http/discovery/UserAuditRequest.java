/*
 * Queries the user-audit endpoint, which takes no parameters, and records on the request object
 * itself whether the reply's audituser flag equals 1.
 */
package com.welvavan.http.discovery;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户审核接口
 */
public class UserAuditRequest extends ApiConstants {

    private boolean auditUser = false;

    @Override
    public String buildUrl() {
        return String.format(Locale.getDefault(), "%s/audit/user%s", BASE_URL, ANDROID_VERSION_2_0);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        // The answer goes into the auditUser field, not the response payload, so callers read
        // getAuditUser after parsing. A missing flag or any value other than 1 gives false.
        auditUser = (json.optInt("audituser") == 1);
    }

    public boolean getAuditUser() {
        return auditUser;
    }

    public void setAuditUser(boolean auditUser) {
        this.auditUser = auditUser;
    }

    @Override
    public void fillParams(List<PostParam> postParams) {

    }
}
