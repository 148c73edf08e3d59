/*
 * Deletes one post: post_id is placed in the URL query of a fixed destroy path, no form fields are
 * added, and nothing is read from the response. The id must be set before the URL is built,
 * because an unset id goes out as 0.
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
 * @Description:删除帖子
 */
public class TopicRemoveRequest  extends AsyncBBSHttpRequest {

    private long post_id;

    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/post/destroy?post_id=%d", BBS_HOST, post_id);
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
