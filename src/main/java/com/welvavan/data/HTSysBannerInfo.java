/*
 * Builds a serializable banner record from a JSON object: the "msg" string plus one Screen per
 * element of the "screenlist" array, in array order.
 */
package com.welvavan.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTSysBannerInfo implements Serializable {

	private static final long serialVersionUID = -5763541814344106833L;
	private String msg;
	private List<Screen> screenlist = new ArrayList<Screen>();
	
	/**
	 * With a null object msg stays null; a missing or non-array "screenlist" leaves the list
	 * empty.
	 */
	public HTSysBannerInfo(JSONObject object) throws JSONException{
		if (object != null){
			msg = object.optString("msg");
			JSONArray arrScreen = object.optJSONArray("screenlist");
			if (arrScreen != null)
			for (int i = 0; i < arrScreen.length(); i ++){
				screenlist.add(new Screen(arrScreen.optJSONObject(i)));
			}
		}
	}
	public String getMsg() {
		return msg;
	}

	public List<Screen> getScreenlist() {
		return screenlist;
	}
	/**
	 * Returns a fresh default Screen instead of null when nothing was parsed, so callers need no
	 * null check.
	 */
	public Screen getFirstItem(){
		if (screenlist != null && ! screenlist.isEmpty()) {
			return screenlist.get( 0);
		}else {
			return new Screen();
		}
	}

}
