/*
 * Deletes one comment by putting its ID in the query string, with nothing in the body.
 * parseResponse reads nothing from the reply and leaves the response without a payload.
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
 * 删除一个评论
 *
 */
public class CommentDestroyRequest extends ApiConstants {

    /** 评论ID */
    private long commentId;

    @Override
    public String buildUrl() {
        // commentId is 0 if setCommentId was never called, and is then sent as comment_id=0.
        return String.format(Locale.getDefault(),
                "%s/comment/destroy%s?comment_id=%d", BASE_URL, ANDROID_VERSION_2_0, commentId);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {

    }

}
