/*
 * Wraps a GameVoucherList inside a base response so it can go through an Android Parcel. After the
 * base fields, data is written with writeParcelable and read back with readParcelable. The read
 * uses the GameVoucherList class loader to find its CREATOR, and a null data comes back as null.
 */
package com.welvavan.module.game;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

public class GameVoucherListInfo extends BaseInfo {

	public GameVoucherList data;

	protected GameVoucherListInfo(Parcel in) {
		super(in);
		data = in.readParcelable(GameVoucherList.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(data, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GameVoucherListInfo> CREATOR = new Creator<GameVoucherListInfo>() {
		public GameVoucherListInfo createFromParcel(Parcel source) {
			return new GameVoucherListInfo(source);
		}

		public GameVoucherListInfo[] newArray(int size) {
			return new GameVoucherListInfo[size];
		}
	};
}
