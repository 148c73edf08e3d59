/*
 * Builds the request that deletes one comment: comment_id goes into the URL query, no form fields
 * are added, and nothing is read from the response. setComment_id must be called before the URL is
 * built, or the id sent is the default 0.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentRemoveRequest extends AsyncBBSHttpRequest {

    private long comment_id;

    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/comment/destroy?comment_id=%d", BBS_HOST, comment_id);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {

    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }
}
