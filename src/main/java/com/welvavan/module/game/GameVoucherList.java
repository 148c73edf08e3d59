/*
 * Holds a list of GameVoucherInfo entries and moves it through an Android Parcel as one typed
 * list. The Parcel constructor rebuilds each entry with GameVoucherInfo.CREATOR, and couponList
 * comes back null if a null list was written.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameVoucherList implements Parcelable {

	protected GameVoucherList(Parcel in) {
		couponList = in.createTypedArrayList(GameVoucherInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(couponList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<GameVoucherInfo> couponList;

	public static final Creator<GameVoucherList> CREATOR = new Creator<GameVoucherList>() {
		public GameVoucherList createFromParcel(Parcel source) {
			return new GameVoucherList(source);
		}

		public GameVoucherList[] newArray(int size) {
			return new GameVoucherList[size];
		}
	};

}
