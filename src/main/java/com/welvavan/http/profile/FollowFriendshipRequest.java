/*
 * Follows or unfollows one user: the caller sets user_id and the follow flag, getRequestURL picks
 * the matching path from that flag, and parseResponse broadcasts a refresh event instead of
 * reading the reply.
 */
package com.welvavan.http.profile;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.module.HttpEvent;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowFriendshipRequest extends AsyncBBSHttpRequest {

    private long user_id;
    private boolean follow;

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/friendship/follow?user_id=%d", BBS_HOST, user_id);
        // follow defaults to false, so a request whose flag was never set goes to the unfollow
        // path.
        if (!follow) {
            szUrl = String.format(Locale.getDefault(), "%s/friendship/unfollow?user_id=%d", BBS_HOST, user_id);
        }
        return szUrl;
    }

    @Override
    public void parseResponse(BaseResponse resp,JSONObject jsonObject) throws JSONException {
        // The reply body is not read; each call posts EVENT_REFRESH_FOLLOW on HttpEvent so
        // listeners can reload follow state after the change.
        EventNotifyCenter.notifyEvent(HttpEvent.class, HttpEvent.EVENT_REFRESH_FOLLOW);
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

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
