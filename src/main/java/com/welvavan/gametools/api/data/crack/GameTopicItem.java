package com.welvavan.gametools.api.data.crack;

import org.json.JSONObject;

/**
 * A game topic: a titled, illustrated group of games.
 */
public class GameTopicItem {

	private long topicId;
	private String title;
	private String logo;
	private String desc;

	/**
	 * A null json leaves the id 0 and the texts null.
	 */
	public GameTopicItem(JSONObject json) {
		if (json != null) {
			topicId = json.optLong("topicid");
			title = json.optString("title");
			logo = json.optString("logo");
			desc = json.optString("desc");
		}
	}

	public long getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getDesc() {
		return desc;
	}
}
