/*
 * Carries the filter options offered for a game list through an Android Parcel: category entries,
 * tag entries and sort orders. Categories and tags share the CateInfo shape, so both lists are
 * rebuilt with CateInfo.CREATOR. catelist, taglist and orderlist are written and read in that same
 * order. Swapping the first two would silently exchange categories and tags rather than fail.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class GameFilterConditionInfo extends BaseInfo implements Parcelable {

	/**
	 * Each list starts empty, but the Parcel constructor replaces all three, and any of them comes
	 * back null if null was written.
	 */
	public ArrayList<CateInfo> catelist = new ArrayList<>();
	public ArrayList<CateInfo> taglist = new ArrayList<>();
	public ArrayList<OrderInfo> orderlist = new ArrayList<>();

	protected GameFilterConditionInfo(Parcel in) {
		catelist = in.createTypedArrayList(CateInfo.CREATOR);
		taglist = in.createTypedArrayList(CateInfo.CREATOR);
		orderlist = in.createTypedArrayList(OrderInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeTypedList(catelist);
		dest.writeTypedList(taglist);
		dest.writeTypedList(orderlist);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<GameFilterConditionInfo> CREATOR = new Parcelable.Creator<GameFilterConditionInfo>() {
		public GameFilterConditionInfo createFromParcel(Parcel source) {
			return new GameFilterConditionInfo(source);
		}

		public GameFilterConditionInfo[] newArray(int size) {
			return new GameFilterConditionInfo[size];
		}
	};

	/**
	 * One category or tag option, travelling as two ints (cateid, showrank) and then two strings
	 * (catename, imgurl). Reader and writer must keep this order.
	 */
	public static class CateInfo implements Parcelable {
		public int cateid;
		public int showrank;
		public String catename;
		public String imgurl;

		public CateInfo(Parcel in) {
			cateid = in.readInt();
			showrank = in.readInt();
			catename = in.readString();
			imgurl = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(cateid);
			dest.writeInt(showrank);
			dest.writeString(catename);
			dest.writeString(imgurl);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<CateInfo> CREATOR = new Creator<CateInfo>() {
			public CateInfo createFromParcel(Parcel source) {
				return new CateInfo(source);
			}

			public CateInfo[] newArray(int size) {
				return new CateInfo[size];
			}
		};
	}

	/**
	 * One sort option: an int type and an int showrank, followed by its title string, read back in
	 * the same order.
	 */
	public static class OrderInfo implements Parcelable {
		public int type;
		public int showrank;
		public String title;

		public OrderInfo(Parcel in) {
			type = in.readInt();
			showrank = in.readInt();
			title = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(type);
			dest.writeInt(showrank);
			dest.writeString(title);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
			public OrderInfo createFromParcel(Parcel source) {
				return new OrderInfo(source);
			}

			public OrderInfo[] newArray(int size) {
				return new OrderInfo[size];
			}
		};
	}
}
