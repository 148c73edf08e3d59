/*
 * Asks the server to follow or unfollow one user, choosing the endpoint from the following flag
 * and putting the user id in the query string, so fillParams adds no body parameters. Whatever the
 * server returns, parseResponse only raises a change event.
 */
package com.welvavan.http.profile;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.base.ApiRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.module.EventCodes;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowRequest extends ApiRequest {

    private long userId;
    private boolean following;

    @Override
    public String getUrl() {
        // With following true and userId 42 this gives baseUrl + "/friendship/follow" +
        // apiVersionPath + "?user_id=42"; false swaps in unfollow.
        String szUrl = String.format(Locale.getDefault(), "%s/friendship/follow%s?user_id=%d",
                baseUrl, apiVersionPath, userId);

        if (!following) {
            szUrl = String.format(Locale.getDefault(), "%s/friendship/unfollow%s?user_id=%d",
                    baseUrl, apiVersionPath, userId);
        }

        return szUrl;
    }

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {

        // notify listeners that the follow state changed
        EventNotifyCenter.notifyEvent(EventCodes.class, 544);
    }

    @Override
    public void fillParams(List<RequestParameter> parameters) {

    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
