/*
 * Image content that fixes mtype to the image code and carries one image string under the JSON key
 * image.
 */
package com.welvavan.service.message.protocol.content;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentImage extends ContentBase{

	public ContentImage(){
		mtype = TYPE_IMAGE;
	}
	
	private String image;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	@Override
	protected void fromExtJson(JSONObject json) {
		// If the key is absent, this yields an empty string rather than null.
		image = json.optString("image");
	}

	@Override
	protected void toExtJson(JSONObject json) throws JSONException{
		json.put("image", image);
	}
}
