/*
 * Transfers credits on a post or a comment by posting five form fields to a fixed transfer path,
 * and nothing is read from the response. type_id starts at 1 and isadmin at 0, so a request built
 * without isTopic or setIsadmin sends those values. score and score_txt are sent exactly as the
 * caller set them.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 积分转账
 */
public class CreditsTransferRequest extends AsyncBBSHttpRequest {

    private long type_id = 1;
    private long post_id;
    private long isadmin = 0;
    private String score;
    private String score_txt;

    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/credits/transfer", BBS_HOST);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("post_id", Long.toString(post_id)));
        nvps.add(new BasicNameValuePair("type_id", Long.toString(type_id)));
        nvps.add(new BasicNameValuePair("isadmin", Long.toString(isadmin)));
        nvps.add(new BasicNameValuePair("score", score));
        nvps.add(new BasicNameValuePair("score_txt", score_txt));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {
    }

    /**
     * Maps the flag to the target kind: true gives 1 and false gives 2, as the note below records.
     * Calling it with false before the body is built switches the transfer to a comment.
     */
    public void isTopic(boolean isTopic) {
        // 1: 帖子, 2: 评论
        type_id = isTopic ? 1 : 2;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_txt(String score_txt) {
        this.score_txt = score_txt;
    }

    public void setIsadmin(long isadmin) {
        this.isadmin = isadmin;
    }
}
