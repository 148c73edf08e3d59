package com.welvavan.service.message.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text body: the constructor fixes mtype to TYPE_TEXT and fromJson may overwrite it.
 */
public class ContentText extends ContentBase {

	public ContentText() {
		mtype = TYPE_TEXT;
	}

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void fromExtJson(JSONObject json) {
		// A missing key yields an empty string, not null.
		text = json.optString("text");
	}

	@Override
	protected void toExtJson(JSONObject json) throws JSONException {
		json.put("text", text);
	}
}
