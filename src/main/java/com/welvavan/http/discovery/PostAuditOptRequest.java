/*
 * Applies an audit operation to one post. The post id and operation code are set beforehand and
 * travel in the URL query, not the body, so fillParams adds nothing. parseResponse stores the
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
 * 贴子审核操作接口
 */
public class PostAuditOptRequest extends ApiConstants {

    private long postId;
    private int auditOpt;

    @Override
    public String buildUrl() {
        // With postId 7 and auditOpt 2, the URL is BASE_URL, the path and ANDROID_VERSION_2_0,
        // followed by ?post_id=7&audit_opt=2.
        return String.format(Locale.getDefault(), "%s/audit/post/opt%s?post_id=%d&audit_opt=%d", BASE_URL, ANDROID_VERSION_2_0, postId, auditOpt);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        response.setPayload(json.optString("msg"));
        // A missing code yields 0, and a missing msg yields an empty string.
        response.setResultCode(json.optInt("code", 0));
    }

    public int getAuditOpt() {
        return auditOpt;
    }

    public long getPostId() {
        return postId;
    }

    public void setAuditOpt(int auditOpt) {
        this.auditOpt = auditOpt;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    @Override
    public void fillParams(List<PostParam> postParams) {

    }
}
