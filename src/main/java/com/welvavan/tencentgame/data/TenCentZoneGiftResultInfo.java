/*
 * Wraps a single TenCenZoneGiftInfo on top of BaseInfo and parcels it as one nested Parcelable.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * 腾讯游戏专区获取礼包结果返回
 */
public class TenCentZoneGiftResultInfo extends BaseInfo {
	public TenCenZoneGiftInfo resultInfo;

	protected TenCentZoneGiftResultInfo(Parcel in) {
		// The class loader lets readParcelable find TenCenZoneGiftInfo.CREATOR; a resultInfo that
		// was null when written comes back null.
		resultInfo = in.readParcelable(TenCenZoneGiftInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<TenCentZoneGiftResultInfo> CREATOR = new Parcelable.Creator<TenCentZoneGiftResultInfo>() {
		@Override
		public TenCentZoneGiftResultInfo createFromParcel(Parcel in) {
			return new TenCentZoneGiftResultInfo(in);
		}

		@Override
		public TenCentZoneGiftResultInfo[] newArray(int size) {
			return new TenCentZoneGiftResultInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(resultInfo, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
