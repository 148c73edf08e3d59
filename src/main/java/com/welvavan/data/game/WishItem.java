/*
 * Carries one wish category entry, built either from a JSON object or from a Parcel, so it can be
 * passed between Android components.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WishItem implements Parcelable {
	private long catID;
	private long tagID;
	private String title;
	private String icon;

	/**
	 * Lets Android rebuild WishItem objects and arrays from a Parcel through the private Parcel
	 * constructor.
	 */
	public static final Creator<WishItem> CREATOR = new Creator<WishItem>() {
		@Override
		public WishItem createFromParcel(Parcel in) {
			return new WishItem(in);
		}

		@Override
		public WishItem[] newArray(int size) {
			return new WishItem[size];
		}
	};

	public WishItem() {}

	public WishItem(JSONObject json) throws JSONException {
		// A null json leaves the defaults, 0 ids and null strings; a present object with missing
		// keys gives 0 ids but empty strings, since optString falls back to "".
		if (json != null) {
			catID = json.optLong("cateid");
			tagID = json.optLong("tagid");
			title = json.optString("catename");
			icon = json.optString("icon");
		}
	}

	/**
	 * The read order catID, tagID, title, icon must match writeToParcel exactly, or later values land in
	 * the wrong fields.
	 */
	private WishItem(Parcel in) {
		catID = in.readLong();
		tagID = in.readLong();
		title = in.readString();
		icon = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(catID);
		dest.writeLong(tagID);
		dest.writeString(title);
		dest.writeString(icon);
	}

	public long getCatID() {
		return catID;
	}

	public void setCatID(long catID) {
		this.catID = catID;
	}

	public long getTagID() {
		return tagID;
	}

	public void setTagID(long tagID) {
		this.tagID = tagID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
