/*
 * Parses a JSON response into rule text, an optional UserCredits and a list of GiftInfo built from
 * the "products" array in order; setters let callers replace any part afterwards.
 */
package com.welvavan.data.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductList implements Serializable {

	private static final long serialVersionUID = -5306666686259149770L;

	private String ruleText;
	private UserCredits user = null;
	private List<GiftInfo> gifts = null;
	
	public ProductList(JSONObject object) throws JSONException {
		
		// The object must not be null; a missing key yields an empty string.
		this.ruleText = object.optString("ruleText");
		// isNull is true for a missing key and for JSON null alike, so user stays null in both
		// cases and getUser callers must check for it.
		if (! object.isNull("user")) {
			this.user = new UserCredits(object.optJSONObject("user"));
		}
		
		// Created here before reading, so the list is empty rather than null when "products" is
		// absent or not an array.
		this.gifts = new ArrayList<GiftInfo>();
		JSONArray arry = object.optJSONArray("products");
		if (arry != null) {
			for (int i = 0; i < arry.length(); i++) {
				this.gifts.add(new GiftInfo(arry.optJSONObject(i)));
			}
		}
	}

	public List<GiftInfo> getGifts() {
		return gifts;
	}

	public void setGifts(List<GiftInfo> gifts) {
		this.gifts = gifts;
	}

	public String getRuleText() {
		return ruleText;
	}

	public void setRuleText(String ruleText) {
		this.ruleText = ruleText;
	}

	public UserCredits getUser() {
		return user;
	}

	public void setUser(UserCredits user) {
		this.user = user;
	}

}
