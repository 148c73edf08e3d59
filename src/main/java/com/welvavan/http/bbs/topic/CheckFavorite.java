/*
 * Asks the server whether one post is in the user's favorites. getUrl puts the id from setPostId
 * into the query string, and parseResponse turns the reply into the flag read by isFavorite.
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
 * 检测收藏状态
 */
public class CheckFavorite extends ApiRequest {
	/**
	 * 想要收藏的帖子
	 */
	private long postId;
	/**
	 * 是否收藏
	 */
	private boolean favorite = false;

	@Override
	public String getUrl() {
		String szUrl = String.format(Locale.getDefault(), "%s/post/favorite/check%s?post_id=%d", baseUrl, apiVersionPath, postId);
		return szUrl;
	}

	@Override
	public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
		// optInt yields 0 when "isFavorite" is absent or not numeric, so only an exact 1 marks the
		// post as favorited; values such as 0 or 2 leave the flag false.
		int result = json.optInt("isFavorite");
		favorite = result == 1;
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

	public boolean isFavorite() {
		return favorite;
	}
}
