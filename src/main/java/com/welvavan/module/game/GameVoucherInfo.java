/*
 * Describes one game voucher through an Android Parcel: its amount, threshold, validity window,
 * type and texts. Fields are written and read in a fixed order that differs from their declaration
 * order. doorSill sits right after detail and before the two times. The start and end times are
 * turned into date strings by one shared private formatter.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.utils.DateUtils;

import java.util.Date;

public class GameVoucherInfo implements Parcelable {

	public static final Creator<GameVoucherInfo> CREATOR = new Creator<GameVoucherInfo>() {
		public GameVoucherInfo createFromParcel(Parcel source) {
			return new GameVoucherInfo(source);
		}

		public GameVoucherInfo[] newArray(int size) {
			return new GameVoucherInfo[size];
		}
	};

	public String apkName;
	public int couponId;
	public String couponTitle;
	public int decrease;
	public String detail;
	public long endTime;
	public long startTime;
	public String limit;
	public int doorSill;
	public long toolsAppId;
	public int type;
	public String couponNotice;

	protected GameVoucherInfo(Parcel in) {
		apkName = in.readString();
		couponId = in.readInt();
		couponTitle = in.readString();
		decrease = in.readInt();
		detail = in.readString();
		doorSill = in.readInt();
		endTime = in.readLong();
		startTime = in.readLong();
		limit = in.readString();
		toolsAppId = in.readLong();
		type = in.readInt();
		couponNotice = in.readString();
	}

	/**
	 * Passes time to java.util.Date, which reads it as milliseconds since the epoch, then formats
	 * it with the yyyy-MM-dd pattern.
	 */
	private String getTimeStr(long time) {
		return DateUtils.formatDate("yyyy-MM-dd", new Date(time));
	}

	public String getEndTimeStr() {
		return getTimeStr(endTime);
	}

	public String getStartTimeStr() {
		return getTimeStr(startTime);
	}

	/**
	 * True only when type equals 5; every other type value gives false.
	 */
	public boolean isCanBalance() {
		return 5 == type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(apkName);
		dest.writeInt(couponId);
		dest.writeString(couponTitle);
		dest.writeInt(decrease);
		dest.writeString(detail);
		dest.writeInt(doorSill);
		dest.writeLong(endTime);
		dest.writeLong(startTime);
		dest.writeString(limit);
		dest.writeLong(toolsAppId);
		dest.writeInt(type);
		dest.writeString(couponNotice);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
