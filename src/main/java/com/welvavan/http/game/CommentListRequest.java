/*
 * Fetches one page of a user's game comments. start, count and userId go into the query string,
 * and parseResponse turns the comments array into a TableList of GameCommentItem as the payload.
 * parseResponse also overwrites start with the server's value, so a later buildUrl on the same
 * object uses it.
 */
package com.welvavan.http.game;

import com.welvavan.data.TableList;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.http.base.ApiBase;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;
import com.welvavan.module.ServerUrls;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏评论列表接口类。
 */
public class CommentListRequest extends ApiBase {

    private String start;
    private int count;
    private long userId;

    @Override
    public String buildUrl() {
        // start is inserted as text; with start "20", count 10 and userId 5, the query is
        // ?start=20&count=10&user_id=5.
        return String.format(Locale.getDefault(), "%s?start=%s&count=%d&user_id=%d",
                ServerUrls.gameCommentCreateListUrl, start, count, userId);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        // A missing start falls back to "0".
        start = json.optString("start", "0");
        TableList<GameCommentItem> commentList = new TableList<>(json);
        // getJSONArray throws JSONException when comments is missing, so parsing fails instead of
        // yielding an empty list.
        JSONArray jsonArr = json.getJSONArray("comments");
        for (int i = 0; i < jsonArr.length(); i++) {
            // The cast expects every element to be an object; any other element raises
            // ClassCastException.
            JSONObject item = (JSONObject) jsonArr.opt(i);
            commentList.add(new GameCommentItem(item));
        }
        response.setPayload(commentList);
    }

    public int getCount() {
        return count;
    }

    public String getStart() {
        return start;
    }

    public long getUserId() {
        return userId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void fillParams(List<PostParam> postParams) {

    }
}
