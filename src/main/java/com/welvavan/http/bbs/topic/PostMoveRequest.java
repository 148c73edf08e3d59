/*
 * Moves a post to another category and tag, sending all three IDs in the query string and nothing
 * in the body. The reply is not parsed, so no payload is set.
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
 * 移动帖子
 *
 */
public class PostMoveRequest extends ApiConstants {
    
    /** 帖子ID */
    private long postId;
    /** 分区ID */
    private long catId;
    /** 标签ID */
    private long tagId;
    
    @Override
    public String buildUrl() {
        // The three %d placeholders take postId, catId and tagId in that order. postId 5, catId 2
        // and tagId 9 give "…?post_id=5&cat_id=2&tag_id=9", and any ID left unset is sent as 0.
        return String.format(Locale.getDefault(),
                "%s/post/move%s?post_id=%d&cat_id=%d&tag_id=%d", BASE_URL, ANDROID_VERSION_2_0,
                postId, catId, tagId);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }
    
    public long getCatId() {
        return catId;
    }
    
    public long getPostId() {
        return postId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {

    }

}
