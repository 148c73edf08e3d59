/*
 * Sends an edited post. The URL carries no query, and every field travels as a form parameter
 * added by fillParams, with the image and user id lists flattened into comma-separated strings.
 * parseResponse copies the server's message, code and keepEditor value onto the response. Values
 * are read only when fillParams runs, so every setter must be called before then.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.ApiRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改帖子
 */
public class UpdatePost extends ApiRequest {
	
	/**
	 * 帖子的id
	 */
	private long postId;
	/**
	 * 帖子的标题
	 */
	private String title;
	/**
	 * 帖子的内容
	 */
	private String detail;
	/**
	 * 图片
	 */
	private List<String> images;
	/**
	 * 标签ID
	 */
	private long tagId;
	/**
	 * 位置信息
	 */
	private float longitude;
	/**
	 * Sent through Float.toString like longitude, so a coordinate never set goes out as "0.0".
	 */
	private float latitude;
	private String address;
	/**
	 * 提到用户信息User id 信息
	 */
	private List<String> userIds;
	/**
	 * 推荐话题
	 */
	private String recommendTopics;

	/**
	 * Starting with empty lists lets fillParams iterate without a null check, so callers must not
	 * pass null to setImages or setUserIds.
	 */
	public UpdatePost() {
		images = new ArrayList<>();
		userIds = new ArrayList<>();
	}

	@Override
	public String getUrl() {
		return String.format(Locale.getDefault(), "%s/post/update%s", baseUrl, apiVersionPath);
	}

	@Override
	public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
		response.setData(json.optString("msg"));
		// code and keepEditor fall back to 0 when the reply lacks them or holds non-numeric
		// values.
		response.setCode(json.optInt("code", 0));
		response.setKeepEditor(json.optInt("keepEditor", 0));
	}

	@Override
	public void fillParams(List<RequestParameter> nvps) {
		// Ids are sent as decimal strings, and an id never set goes out as "0".
		nvps.add(new RequestParameter("post_id", Long.toString(postId)));
		nvps.add(new RequestParameter("tag_id",Long.toString(tagId)));
		nvps.add(new RequestParameter("title",title));
		nvps.add(new RequestParameter("detail",detail));
		nvps.add(new RequestParameter("longitude", Float.toString(longitude)));
		nvps.add(new RequestParameter("latitude", Float.toString(latitude)));
		nvps.add(new RequestParameter("address",address));
		nvps.add(new RequestParameter("recommendTopics",recommendTopics));
		// Each image id is followed by a comma, so ["a","b"] becomes "a,b," and an empty list
		// sends "".
		String szImage = "";
		for (String szFid : images) {
			szImage += szFid + ",";
		}
		nvps.add(new RequestParameter("images",szImage));
		// Joined the same way as images, so ["12","34"] becomes "12,34,".
		String szUsers = "";
		for (String szUser : userIds) {
			szUsers += szUser + ",";
		}
		nvps.add(new RequestParameter("user_ids",szUsers));
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long post_id) {
		postId = post_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<String> getImages() {
		// Returns the list this request holds, so ids added to it by a caller are sent without
		// calling setImages.
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public long getTagId() {
		return tagId;
	}

	public void setTagId(long tag_id) {
		tagId = tag_id;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<String> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<String> user_ids) {
		userIds = user_ids;
	}

	public String getRecommendTopics() {
		return recommendTopics;
	}

	public void setRecommendTopics(String recommendTopics) {
		this.recommendTopics = recommendTopics;
	}


}
