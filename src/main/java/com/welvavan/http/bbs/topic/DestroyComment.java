/*
 * Builds the request that deletes one comment. The id from setCommentId goes into the query
 * string, so it must be set before getUrl runs. No form parameters are added, and nothing from the
 * reply body is read.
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
 * 删除回复
 */
public class DestroyComment extends ApiRequest {
	/**
	 * 回复id
	 */
	private long commentId;

	@Override
	public String getUrl() {
		return String.format(Locale.getDefault(), "%s/comment/destroy%s?comment_id=%d", baseUrl, apiVersionPath, commentId);
	}

	@Override
	public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {

	}

	@Override
	public void fillParams(List<RequestParameter> nvps) {

	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long comment_id) {
		commentId = comment_id;
	}
}
