/*
 * Follows or unfollows a user, choosing the endpoint from the follow flag and signing the request.
 * The timestamp is taken once, at construction. That same value goes into the url and into the
 * signed map, so the url and the post parameters must come from one object. Callers set userId and
 * follow before the url and parameters are built. A reply only triggers an event notification.
 */
package com.welvavan.http.profile;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;
import com.welvavan.module.StatusCodes;
import com.welvavan.utils.SignUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserRequest extends ApiConstants
{
    private long time;
    private long userId;
    private boolean follow;

    public FollowUserRequest()
    {
        // Because the time is fixed here, a reused object keeps sending its original time.
        time = System.currentTimeMillis();
    }

    @Override
    public String buildUrl()
    {
        String api = String.format(Locale.getDefault(), "%s/friendship/follow%s?user_id=%d&time=%d", BASE_URL, ANDROID_VERSION_4_2_6, userId, time);
        // The default false flag selects the unfollow endpoint.
        if (!follow)
            api = String.format(Locale.getDefault(), "%s/friendship/unfollow%s?user_id=%d&time=%d", BASE_URL, ANDROID_VERSION_4_2_6, userId, time);
        return api;
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException
    {
        // The reply body is not read; every parsed reply posts the same event.
        EventNotifyCenter.notifyEvent(StatusCodes.class, 544);
    }

    @Override
    public void addPostParams(List<PostParam> params)
    {
        // Only the signature is posted, since user_id and time travel in the url. The signed map
        // holds them as decimal text, so userId 7 becomes "7".
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(userId));
        map.put("time", String.valueOf(time));
        String sign = SignUtils.sign(map);

        params.add(new PostParam("sign", sign));
    }

    public long getUserId()
    {
        return userId;
    }

    public boolean isFollow()
    {
        return follow;
    }

    public void setFollow(boolean follow)
    {
        this.follow = follow;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }
}
