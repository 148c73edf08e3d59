/*
 * Asks the server whether one post is among the user's favorites, with post_id in the URL query
 * and no form fields added. parseResponse stores the answer in favorite, and isFavorite reports
 * it, so the value reads false until a response has been parsed.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckFavoriteTopicRequest extends AsyncBBSHttpRequest {

    private long post_id;
    private boolean favorite = false;

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/post/favorite/check?post_id=%d", BBS_HOST, post_id);
        return szUrl;
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {
        // optInt yields 0 when isFavorite is absent or not numeric, so only an exact 1 marks the
        // post as a favorite.
        favorite = data.optInt("isFavorite") == 1;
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

}
