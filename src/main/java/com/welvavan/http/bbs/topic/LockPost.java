/*
 * Builds the request that locks a post. The post id goes into the query string, and the memo is
 * the single form parameter added by fillParams. The reply body is ignored, so both values must be
 * set before the request is built.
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
 * 锁定帖子
 */
public class LockPost extends ApiRequest {
	/**
	 * 帖子id
	 */
	private long postId;
	/**
	 * 备注
	 */
	private String memo;

	@Override
	public String getUrl() {
		return String.format(Locale.getDefault(), "%s/post/lock%s?post_id=%d", baseUrl, apiVersionPath, postId);
	}

	@Override
	public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {

	}

	@Override
	public void fillParams(List<RequestParameter> nvps) {
		// memo is null unless setMemo was called, and it is added without any check.
		nvps.add(new RequestParameter("memo",memo));
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long post_id) {
		postId = post_id;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
