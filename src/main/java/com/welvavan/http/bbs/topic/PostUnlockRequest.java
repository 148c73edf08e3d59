/*
 * Unlocks a post by sending only its ID in the query string. The body is empty, and parseResponse
 * leaves the response unchanged.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除锁定
 *
 */
public class PostUnlockRequest extends ApiConstants {
    
    /** 帖子ID */
    private long postId;

    @Override
    public String buildUrl() {
        // postId is 0 when unset, which gives post_id=0.
        return String.format(Locale.getDefault(),
                "%s/post/unlock%s?post_id=%d", BASE_URL, ANDROID_VERSION_2_0, postId);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {

    }

}
