/*
 * Creates a comment on a game. The app id, text, patcha and an optional comment id are set
 * beforehand, then all four are sent as post parameters to a fixed URL under BASE_URL. The reply's
 * msg becomes the payload and its code the result code.
 */
package com.welvavan.http.game;

import com.welvavan.http.base.ApiBase;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建评论
 */
public class CommentCreateRequest extends ApiBase {

    private long appId;     // 游戏id
    private String text;    // 正文
    private String patcha;
    /**
     * Stays 0 unless setCommentId is called, and is then sent as "0".
     */
    private long commentId = 0; // 评论Id

    @Override
    public String buildUrl() {
        return String.format(Locale.getDefault(), "%s/game/comment/create", ApiConstants.BASE_URL);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        response.setPayload(json.optString("msg"));
        // A missing code yields 0.
        response.setResultCode(json.optInt("code", 0));
    }

    @Override
    public void fillParams(List<PostParam> postParams) {
        // Numeric ids become decimal strings, while text and patcha are passed unchanged without a
        // null check.
        postParams.add(new PostParam("app_id", Long.toString(appId)));
        postParams.add(new PostParam("text", text));
        postParams.add(new PostParam("patcha", patcha));
        postParams.add(new PostParam("comment_id", Long.toString(commentId)));
    }

    public long getAppId() {
        return appId;
    }

    public String getText() {
        return text;
    }

    public String getPatcha() {
        return patcha;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPatcha(String patcha) {
        this.patcha = patcha;
    }
}
