/*
 * Asks the server how the current user relates to userId, and reduces the numeric "friendship"
 * value to a friend flag. getFriendship and isFriend only carry a server value after parseResponse
 * has run; until then they keep their defaults of 0 and false.
 */
package com.welvavan.http.profile;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查用户关注关系
 */
public class FriendshipCheckRequest extends ApiConstants
{
    private long userId;
    private int friendship;
    private boolean isFriend;

    @Override
    public String buildUrl()
    {
        return String.format(Locale.getDefault(), "%s/friendship/check%s?user_id=%d", BASE_URL, ANDROID_VERSION_2_1, userId);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException
    {
        // optInt yields 0 when the key is missing or not numeric, and 0 leads to isFriend false; a
        // value of 2 gives true and 3 gives false.
        friendship = json.optInt("friendship");
        // 关系为 1 或 2 时视为好友
        if (1 == friendship || 2 == friendship)
            isFriend = true;
        else
            isFriend = false;
    }

    @Override
    public void addPostParams(List<PostParam> params)
    {
    }

    public int getFriendship()
    {
        return friendship;
    }

    public long getUserId()
    {
        return userId;
    }

    public boolean isFriend()
    {
        return isFriend;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }
}
