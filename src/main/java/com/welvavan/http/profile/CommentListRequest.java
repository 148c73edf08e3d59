/*
 * Builds the GET url for one page of the comments a user has posted, and turns the reply into a
 * list of CommentItem objects. The caller sets userId, start and count first, and buildUrl puts
 * all three into the query string. parseResponse writes the reply's "start" back into the same
 * field, so calling buildUrl again on this object asks for the following page. No form parameters
 * are sent.
 */
package com.welvavan.http.profile;

import com.welvavan.data.TableList;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户发表的评论列表
 */
public class CommentListRequest extends ApiConstants
{
    private int count;
    private long userId;
    private String start;

    @Override
    public String buildUrl()
    {
        // start is formatted as given, so it must be set before the first call; a null start
        // appears as the text null in the url.
        return String.format(Locale.getDefault(), "%s/comment/create/list%s?user_id=%d&start=%s&count=%d", BASE_URL, ANDROID_VERSION_4_1_8, userId, start, count);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException
    {
        // A missing "start" falls back to "0"; for example, a reply with "start":"40" makes the
        // next url carry start=40.
        start = json.optString("start", "0");
        ArrayList<Object> items = new TableList(json);
        // getJSONArray throws JSONException when "comments" is absent, and each element is cast to
        // JSONObject, so an element that is not an object throws ClassCastException.
        JSONArray comments = json.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject obj = (JSONObject) comments.opt(i);
            items.add(new CommentItem(obj));
        }
        response.setPayload(items);
    }

    @Override
    public void addPostParams(List<PostParam> params)
    {
    }

    public int getCount()
    {
        return count;
    }

    public String getStart()
    {
        return start;
    }

    public long getUserId()
    {
        return userId;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setStart(String start)
    {
        this.start = start;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }
}
