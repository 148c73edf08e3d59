/*
 * Holds a header's picture URL, slogan, icon URL, name, tencentId, numeric app id and isTeenagers
 * flag, parcelled as five strings and then two ints in one fixed order.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 腾讯专区头部信息
 */
public class ZoneHomeHeadItem implements Parcelable {
	public String pictureUrl; // 推荐图片url
	public String appSlogan; // 游戏标语
	public String appIconUrl; // 游戏图标url
	public String appName; // 游戏名字
	public String tencentId; // 腾讯提供应用id
	public int appId; // 葫芦侠应用id
	public int isTeenagers; // 是否是青少年，返回1为"是"，0为"否"

	/**
	 * Must stay in step with writeToParcel: appId is an int here, whereas HomeTenCentItem.App
	 * keeps its appId as a long, so code copied between them needs its read and write calls
	 * changed together.
	 */
	protected ZoneHomeHeadItem(Parcel in) {
		pictureUrl = in.readString();
		appSlogan = in.readString();
		appIconUrl = in.readString();
		appName = in.readString();
		tencentId = in.readString();
		appId = in.readInt();
		isTeenagers = in.readInt();
	}

	public static final Parcelable.Creator<ZoneHomeHeadItem> CREATOR = new Parcelable.Creator<ZoneHomeHeadItem>() {
		@Override
		public ZoneHomeHeadItem createFromParcel(Parcel in) {
			return new ZoneHomeHeadItem(in);
		}

		@Override
		public ZoneHomeHeadItem[] newArray(int size) {
			return new ZoneHomeHeadItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pictureUrl);
		dest.writeString(appSlogan);
		dest.writeString(appIconUrl);
		dest.writeString(appName);
		dest.writeString(tencentId);
		dest.writeInt(appId);
		dest.writeInt(isTeenagers);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
