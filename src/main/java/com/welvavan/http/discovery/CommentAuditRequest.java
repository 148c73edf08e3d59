/*
 * Fetches one comment for audit. commentId goes into the URL query, and when the reply holds a
 * comment object it is wrapped in a CommentItem and set as the payload.
 */
package com.welvavan.http.discovery;

import com.welvavan.data.topic.CommentItem;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论审核接口
 */
public class CommentAuditRequest extends ApiConstants {

    /**
     * Left at 0 unless setCommentId is called, in which case the URL carries comment_id=0.
     */
    private long commentId = 0;

    @Override
    public String buildUrl() {
        return String.format(Locale.getDefault(), "%s/audit/comment%s?comment_id=%d", BASE_URL, ANDROID_VERSION_2_0, commentId);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        JSONObject commentItem = json.optJSONObject("comment");
        // Without a comment object the payload is not set, and no result code is written here.
        if (commentItem != null) {
            response.setPayload(new CommentItem(commentItem));
        }
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    @Override
    public void fillParams(List<PostParam> postParams) {

    }
}
