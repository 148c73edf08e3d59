/*
 * Fetches one post for audit. postId goes into the URL query, and when the reply holds a post
 * object it is wrapped in a TopicItem and set as the payload.
 */
package com.welvavan.http.discovery;

import com.welvavan.data.topic.TopicItem;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴子审核接口
 */
public class PostAuditRequest extends ApiConstants {

    /**
     * Left at 0 unless setPostId is called, in which case the URL carries post_id=0.
     */
    private long postId = 0;

    @Override
    public String buildUrl() {
        return String.format(Locale.getDefault(), "%s/audit/post%s?post_id=%d", BASE_URL, ANDROID_VERSION_2_0, postId);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        JSONObject postItem = json.optJSONObject("post");
        // Without a post object the payload is not set, and no result code is written here.
        if (postItem != null) {
            response.setPayload(new TopicItem(postItem));
        }
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    @Override
    public void fillParams(List<PostParam> postParams) {

    }
}
