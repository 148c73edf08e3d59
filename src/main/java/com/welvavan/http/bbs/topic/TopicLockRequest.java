/*
 * Locks one post by putting post_id in the URL query of a fixed lock path. No form fields are
 * added and the response body is not read. post_id must be set before the URL is built, or 0 is
 * sent.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicLockRequest  extends AsyncBBSHttpRequest {

    private long post_id;

    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/post/lock?post_id=%d", BBS_HOST, post_id);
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
}
