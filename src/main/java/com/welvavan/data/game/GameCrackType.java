/*
 * Holds one game area entry read from JSON, mapping the keys "areaid", "areatitle" and "imgurl"
 * onto the crack id, title and image url fields.
 */
package com.welvavan.data.game;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCrackType implements Serializable{

	private static final long serialVersionUID = -5630133996397205200L;
	
	private long crackID;
	private String crackTitle;
	private String imgUrl;
	/**
	 * With a null object every field keeps its Java default, zero id and null strings; absent keys
	 * give zero or empty strings instead.
	 */
	public GameCrackType(JSONObject object) throws JSONException{
		if(object!=null){
			crackID=object.optLong("areaid");
			crackTitle=object.optString("areatitle");
			imgUrl=object.optString("imgurl");
		}
	}
	public long getCrackID() {
		return crackID;
	}
	public void setCrackID(long crackID) {
		this.crackID = crackID;
	}
	public String getCrackTitle() {
		return crackTitle;
	}
	public void setCrackTitle(String crackTitle) {
		this.crackTitle = crackTitle;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
}
