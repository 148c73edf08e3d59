/*
 * Asks the forum server whether a friendship exists with one user: the caller sets user_id,
 * getRequestURL puts it into the query string, and parseResponse turns the reply's "friendship"
 * field into the flag returned by isFollow.
 */
package com.welvavan.http.profile;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckFriendshipRequest extends AsyncBBSHttpRequest {

    private long user_id;
    private boolean follow;

    @Override
    public String getRequestURL() {
        // If setUser_id was never called, user_id is still 0 and the query asks about user 0.
        String szUrl = String.format(Locale.getDefault(), "%s/friendship/check?user_id=%d", BBS_HOST, user_id);
        return szUrl;
    }

    @Override
    public void parseResponse(BaseResponse resp,JSONObject jsonObject) throws JSONException {
        // optInt gives 0 for a missing or non-numeric key, so only an exact 1 sets follow; 0, 2 or
        // no field all read as false.
        follow = jsonObject.optInt("friendship") == 1;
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

    public boolean isFollow() {
        return follow;
    }
}
