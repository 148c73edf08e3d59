/*
 * Asks whether a post is favourited, sending the post ID in the query string. The answer is kept
 * on this request object and read through isFavorite after parsing, rather than set as a payload.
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
 * 当前帖子是否被收藏
 *
 */
public class TopicFavoriteCheckRequest extends ApiConstants {

    /** 帖子ID */
    private long postId;
    /** 是否被收藏 */
    private boolean favorite = false;
    
    /** 检查当前帖子收藏的url */
    @Override
    public String buildUrl() {
        // postId 3 gives "…/post/favorite/check<version>?post_id=3".
        return String.format(Locale.getDefault(),
                "%s/post/favorite/check%s?post_id=%d", BASE_URL, ANDROID_VERSION_2_0, postId);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {
        // Only "isFavorite" equal to 1 gives true; a missing key reads as 0.
        favorite = jsonObjRoot.optInt("isFavorite") == 1;
    }

    public long getPostId() {
        return postId;
    }
    
    public boolean isFavorite() {
        return favorite;
    }
    
    public void setPostId(long postId) {
        this.postId = postId;
    }

}
