/*
 * Voice content that carries an audio URL and a duration, and fixes mtype to the voice code.
 */
package com.welvavan.service.message.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentVoice extends ContentBase {

	public ContentVoice(){
		mtype = TYPE_VOICE;
	}
	
	private String audioUrl;
	private long timelength;
	
	
	public String getAudioUrl() {
		return audioUrl;
	}


	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	

	
	public void setTimelength(long timelength) {
		this.timelength = timelength;
	}


	public long getTimelength() {
		return timelength;
	}


	@Override
	protected void fromExtJson(JSONObject json) {
		// Tries audioUrl first and falls back to audioHTTP, the key toExtJson writes, so this
		// class's own output reads back correctly.
		audioUrl = json.optString("audioUrl", json.optString("audioHTTP"));
		// A missing timelength reads as 0.
		timelength = json.optLong("timelength");
	}

	@Override
	protected void toExtJson(JSONObject json) throws JSONException{
		json.put("audioHTTP", audioUrl);
		json.put("timelength", timelength);
	}
}
