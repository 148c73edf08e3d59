/*
 * Parcelable holder for a ranking list of GameRankInfo.OrderInfo entries; only order_list goes
 * through the parcel.
 */
package com.welvavan.module.game;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class ToolRankInfo extends BaseInfo {
	
	public List<GameRankInfo.OrderInfo> order_list; //榜单内容

	/**
	 * Does not call a BaseInfo parcel constructor, which matches writeToParcel writing only
	 * order_list; the two must stay in step.
	 */
	protected ToolRankInfo(Parcel in) {
		order_list = in.createTypedArrayList(GameRankInfo.OrderInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(order_list);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ToolRankInfo> CREATOR = new Creator<ToolRankInfo>() {
		@Override
		public ToolRankInfo createFromParcel(Parcel in) {
			return new ToolRankInfo(in);
		}

		@Override
		public ToolRankInfo[] newArray(int size) {
			return new ToolRankInfo[size];
		}
	};
}
