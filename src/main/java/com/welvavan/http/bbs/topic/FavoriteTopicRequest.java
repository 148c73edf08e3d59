/*
 * Adds a post to, or removes it from, the user's favorites, choosing the endpoint from the
 * favorite flag and sending post_id only in the URL query. No form fields are added and the
 * response is ignored.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:收藏帖子
 */
public class FavoriteTopicRequest extends AsyncBBSHttpRequest {

    private long post_id;
    private boolean favorite;

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/post/favorite/create?post_id=%d", BBS_HOST, post_id);
        // favorite defaults to false, so without setFavorite(true) the request removes the
        // favorite. For post 42 with favorite true, the path ends in
        // /post/favorite/create?post_id=42, and with false it ends in
        // /post/favorite/destroy?post_id=42.
        if (!favorite) {
            szUrl = String.format(Locale.getDefault(), "%s/post/favorite/destroy?post_id=%d", BBS_HOST, post_id);
        }
        return szUrl;
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {

    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
