/*
 * Fetches one user's profile: the caller sets user_id, getRequestURL puts it into the query, and
 * parseResponse maps the reply onto a ProfileInfo stored on the response, or stores null when the
 * status is not 1.
 */
package com.welvavan.http.profile;

import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.framework.base.json.Json;
import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRequest extends AsyncBBSHttpRequest {

    private long user_id;

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/user/info?user_id=%d", BBS_HOST, user_id);
        return szUrl;
    }

    @Override
    public void parseResponse(BaseResponse resp,JSONObject jsonObject) throws JSONException {
        ProfileInfo data = null;
        // Only status 1 maps the body; any other status leaves data null, and that null is still
        // stored below.
        if (resp.getStatus() == 1) {
            try {
                // The object is turned back into text for Json.fromJson, and any failure is
                // rethrown as JSONException so the caller handles one exception type.
                data = Json.fromJson(jsonObject.toString(), ProfileInfo.class);
            } catch (Exception e) {
                throw new JSONException(e.toString());
            }
        }
        resp.setData(data);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> requestPostValue) {

    }


    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
