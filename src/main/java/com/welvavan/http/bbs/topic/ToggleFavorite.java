/*
 * Adds a post to favorites or removes it, choosing the endpoint from the favorite flag at the
 * moment getUrl runs. The post id rides in the query string, and no form parameters or reply data
 * are used.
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
 * 收藏&取消收藏
 */
public class ToggleFavorite extends ApiRequest {
	/**
	 * 想要收藏的帖子
	 */
	private long postId;
	/**
	 * 是否收藏
	 */
	private boolean favorite;

	@Override
	public String getUrl() {
		String szUrl = String.format(Locale.getDefault(), "%s/post/favorite/create%s?post_id=%d", baseUrl, apiVersionPath, postId);
		// favorite defaults to false, so an instance that never gets setFavorite(true) targets
		// destroy. For example, post 7 with favorite true uses
		// .../post/favorite/create...?post_id=7, and with false it uses
		// .../post/favorite/destroy...?post_id=7.
		if (!favorite) {
			szUrl = String.format(Locale.getDefault(), "%s/post/favorite/destroy%s?post_id=%d", baseUrl, apiVersionPath, postId);
		}
		return szUrl;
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

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
