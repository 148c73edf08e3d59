/*
 * Locks and closes a post, sending the post ID in the query string and a memo in the body.
 * parseResponse reads nothing, so callers get no payload.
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
 * 锁定关闭帖子
 *
 */
public class PostLockRequest extends ApiConstants {
    
    /** 帖子ID */
    private long postId;
    /** 备注 */
    private String memo;

    @Override
    public String buildUrl() {
        // postId 15 gives "…/post/lock<version>?post_id=15"; an unset ID is sent as 0.
        return String.format(Locale.getDefault(),
                "%s/post/lock%s?post_id=%d", BASE_URL, ANDROID_VERSION_2_0, postId);
    }

    @Override
    public void addParams(List<PostParam> params) {
        // The memo is the only body parameter and is sent exactly as setMemo stored it.
        params.add(new PostParam("memo", memo));
    }

    public String getMemo() {
        return memo;
    }

    public long getPostId() {
        return postId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }
    
    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {

    }

}
