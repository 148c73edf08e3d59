/*
 * Builds the request that unlocks a post. Only the post id is sent, in the query string, so
 * setPostId must come before getUrl. No form parameters are added and the reply body is not read.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.ApiRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解锁帖子
 */
public class UnlockPost extends ApiRequest {
	/**
	 * 帖子id
	 */
	private long postId;

	@Override
	public String getUrl() {
		return String.format(Locale.getDefault(), "%s/post/unlock%s?post_id=%d", baseUrl, apiVersionPath, postId);
	}

	@Override
	public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {

	}

	@Override
	public void fillParams(List<RequestParameter> nvps) {

	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long post_id) {
		postId = post_id;
	}
}
