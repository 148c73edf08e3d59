/*
 * Builds the request that moves a post to another category and tag. All three ids go into the
 * query string, none go into form parameters, and the reply body is ignored.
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
 * 移动帖子
 */
public class MovePost extends ApiRequest {
	/**
	 * 帖子id
	 */
	private long postId;
	/**
	 * 分类id
	 */
	private long catId;
	/**
	 * 标签id
	 */
	private long tagId;

	@Override
	public String getUrl() {
		// Ids never set stay 0 and are sent as 0; for example, setting only post 5 and category 3
		// sends post_id=5&cat_id=3&tag_id=0.
		return String.format(Locale.getDefault(), "%s/post/move%s?post_id=%d&cat_id=%d&tag_id=%d",
				baseUrl, apiVersionPath, postId, catId, tagId);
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

	public long getCatId() {
		return catId;
	}

	public void setCatId(long cat_id) {
		catId = cat_id;
	}

	public long getTagId() {
		return tagId;
	}

	public void setTagId(long tag_id) {
		tagId = tag_id;
	}
}
