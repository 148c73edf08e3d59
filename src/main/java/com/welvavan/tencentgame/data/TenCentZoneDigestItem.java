/*
 * Describes one picture in a recommended group: a tag, an image URL, a nested GameInfo and a
 * tencentId, parcelled and read back in that order.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.GameInfo;

/**
 * 腾讯专区精彩推荐组图信息
 */
public class TenCentZoneDigestItem implements Parcelable {
	public String tag; // icon标签
	public String pictureUrl; // 推荐图片url
	public GameInfo gameInfo; // 葫芦侠应用信息
	public String tencentId; // 腾讯提供应用id

	protected TenCentZoneDigestItem(Parcel in) {
		tag = in.readString();
		pictureUrl = in.readString();
		// Uses GameInfo's class loader so readParcelable can find its CREATOR; a gameInfo that was
		// null when written with writeParcelable comes back null.
		gameInfo = in.readParcelable(GameInfo.class.getClassLoader());
		tencentId = in.readString();
	}

	public static final Parcelable.Creator<TenCentZoneDigestItem> CREATOR = new Parcelable.Creator<TenCentZoneDigestItem>() {
		@Override
		public TenCentZoneDigestItem createFromParcel(Parcel in) {
			return new TenCentZoneDigestItem(in);
		}

		@Override
		public TenCentZoneDigestItem[] newArray(int size) {
			return new TenCentZoneDigestItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tag);
		dest.writeString(pictureUrl);
		dest.writeParcelable(gameInfo, flags);
		dest.writeString(tencentId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
