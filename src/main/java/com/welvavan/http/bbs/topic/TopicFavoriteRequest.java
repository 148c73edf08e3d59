/*
 * Adds a post to favourites or removes it, using the favorite flag to choose the endpoint. The
 * post ID, sent in the query string, is the only value. When adding, parseResponse keeps the
 * reply's group title on the object for getGroupTitle.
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
 * 收藏/取消收藏贴子
 *
 */
public class TopicFavoriteRequest extends ApiConstants {
    
    /** 帖子ID */
    private long postId;
    /** 是否收藏 */
    private boolean favorite;
    /** 收藏到的分组名 */
    private String groupTitle;

    @Override
    public String buildUrl() {
        // The create URL is built first and replaced when favorite is false. So true gives
        // "…/post/favorite/create<version>?post_id=N" and false gives
        // "…/favorite/destroy<version>?post_id=N", both with the 4_1_8 suffix.
        String url = String.format(Locale.getDefault(),
                "%s/post/favorite/create%s?post_id=%d", BASE_URL, ANDROID_VERSION_4_1_8,
                postId);
        if (!this.favorite) {
            url = String.format(Locale.getDefault(), "%s/post/favorite/destroy%s?post_id=%d",
                    BASE_URL, ANDROID_VERSION_4_1_8, postId);
        }

        return url;
    }

    @Override
    public void addParams(List<PostParam> params) {
    }
    
    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {
        // favorite must still hold the value buildUrl used. After a removal, groupTitle keeps
        // whatever it held before, which is null if it was never set.
        if (this.favorite) {
            this.groupTitle = jsonObjRoot.optString("groupTitle");
        }
    }

    public String getGroupTitle() {
        return groupTitle;
    }
    
    public long getPostId() {
        return postId;
    }
    
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Must be set before buildUrl because it picks the endpoint. It defaults to false, which means
     * removal.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

}
