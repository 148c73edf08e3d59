/*
 * Holds one banner screen entry (id, image url, file url, show time), either read from JSON or
 * built empty, with plain getters and setters.
 */
package com.welvavan.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Screen implements Serializable{

	private static final long serialVersionUID = 836729945500903790L;
	private long fid;
	private String imageurl;
	private String fileurl;
	private int showtime;
	
	/**
	 * These defaults are what HTSysBannerInfo.getFirstItem hands out when no screen exists: zeros
	 * and empty strings, never null.
	 */
	public Screen() {
		fid = 0;
		imageurl = "";
		fileurl = "";
		showtime = 0;
	}
	
	/**
	 * The object must not be null; absent keys fall back to zero for the numbers and an empty
	 * string for the urls.
	 */
	public Screen(JSONObject object) throws JSONException{
		fid 		= object.optLong("fid");
		imageurl 	= object.optString("imageurl");
		fileurl 	= object.optString("fileurl");
		showtime 	= object.optInt("showtime");
	}

	public long getFid() {
		return fid;
	}
	public void setFid(long fid) {
		this.fid = fid;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public int getShowtime() {
		return showtime;
	}
	public void setShowtime(int showtime) {
		this.showtime = showtime;
	}
	
	
}
