/*
 * Converts chat message content to and from JSON. The base class reads and writes the shared mtype
 * field, then hands the remaining fields to a subclass hook.
 */
package com.welvavan.service.message.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentBase {
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_VOICE = 5;
	
	protected int mtype;
	public int getMtype(){
		return mtype;
	}
	
	/**
	 * A missing mtype key reads as 0 and replaces whatever the subclass constructor set.
	 */
	public void fromJson(JSONObject json){
		mtype = json.optInt("mtype");
		
		fromExtJson(json);
	}
	
	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		try {
			json.put("mtype", mtype);
			
			toExtJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return json;
	}
	
	protected abstract void fromExtJson(JSONObject json);
	protected abstract void toExtJson(JSONObject json) throws JSONException;
}
