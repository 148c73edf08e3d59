/*
 * Applies an audit operation to one comment. The comment id and operation code are set beforehand
 * and travel in the URL query, not the body, so fillParams adds nothing. parseResponse stores the
 * server's msg as the payload and its code as the result code.
 */
package com.welvavan.http.discovery;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论审核操作接口
 */
public class CommentAuditOptRequest extends ApiConstants {

    private long commentId;
    private int auditOpt;

    @Override
    public String buildUrl() {
        // With commentId 42 and auditOpt 1, the URL is BASE_URL, the path and ANDROID_VERSION_2_0,
        // followed by ?comment_id=42&audit_opt=1.
        return String.format(Locale.getDefault(), "%s/audit/comment/opt%s?comment_id=%d&audit_opt=%d", BASE_URL, ANDROID_VERSION_2_0, commentId, auditOpt);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        response.setPayload(json.optString("msg"));
        // A missing code yields 0, and a missing msg yields an empty string.
        response.setResultCode(json.optInt("code", 0));
    }

    public long getCommentId() {
        return commentId;
    }

    public int getAuditOpt() {
        return auditOpt;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setAuditOpt(int auditOpt) {
        this.auditOpt = auditOpt;
    }

    @Override
    public void fillParams(List<PostParam> postParams) {

    }
}
