package com.welvavan.gametools.api.http.bbs.category;

import com.welvavan.gametools.api.http.HttpRequest;
import com.welvavan.module.ServerUrls;

import java.util.Map;

/**
 * A suggestion about the forum's categories.
 */
public class CategoryFeedbackRequest extends HttpRequest {

	private String content = "";

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	protected String getUrl() {
		return ServerUrls.floorHost + "/category/feedback/create";
	}

	@Override
	protected void putParams(Map<String, String> params) {
		params.put("text", content);
	}
}
