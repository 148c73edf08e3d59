/*
 * Holds a picture URL, slogan, app id, logo, title, rotationTime, tencentId and isTeenagers flag
 * for one special item, and parcels the fields in that order.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 特效信息
 */
public class ZoneSpecialItem implements Parcelable {
	public String pictureUrl; // 配图url
	public String solgan; // slogan标语
	public int appId; // 葫芦侠id
	public String appLogo; // 应用图标url
	public String appTitle; // 应用名字
	public long rotationTime; // 应用轮换时间
	public String tencentId; // 腾讯提供应用id
	public int isTeenagers; // 是否适合青少年玩，返回1为"是"，0为"否"

	/**
	 * Mixes strings with an int appId, a long rotationTime and a final int flag; each read type
	 * must match its write, since a Parcel keeps no field tags and a mismatch shifts everything
	 * after it.
	 */
	protected ZoneSpecialItem(Parcel in) {
		pictureUrl = in.readString();
		solgan = in.readString();
		appId = in.readInt();
		appLogo = in.readString();
		appTitle = in.readString();
		rotationTime = in.readLong();
		tencentId = in.readString();
		isTeenagers = in.readInt();
	}

	public static final Parcelable.Creator<ZoneSpecialItem> CREATOR = new Parcelable.Creator<ZoneSpecialItem>() {
		@Override
		public ZoneSpecialItem createFromParcel(Parcel in) {
			return new ZoneSpecialItem(in);
		}

		@Override
		public ZoneSpecialItem[] newArray(int size) {
			return new ZoneSpecialItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pictureUrl);
		dest.writeString(solgan);
		dest.writeInt(appId);
		dest.writeString(appLogo);
		dest.writeString(appTitle);
		dest.writeLong(rotationTime);
		dest.writeString(tencentId);
		dest.writeInt(isTeenagers);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
