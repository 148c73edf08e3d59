/*
 * Item with a title, a tip, an id and a checked flag that can be passed through an Android Parcel.
 */
package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedItem implements Parcelable {
	private String title;
	private String tip;
	private boolean checked;
	private int id;

	public FeedItem(String title, String tip, int id) {
		this.title = title;
		this.tip = tip;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getTip() {
		return tip;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Leaves title and tip null, id 0 and checked false.
	 */
	public FeedItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.tip);
		dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
		dest.writeInt(this.id);
	}

	protected FeedItem(Parcel in) {
		this.title = in.readString();
		this.tip = in.readString();
		this.checked = in.readByte() != 0;
		this.id = in.readInt();
	}

	public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
		@Override
		public FeedItem createFromParcel(Parcel source) {
			return new FeedItem(source);
		}

		@Override
		public FeedItem[] newArray(int size) {
			return new FeedItem[size];
		}
	};
}
