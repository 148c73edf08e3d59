/*
 * Carries one topic's id, logo, name, desc and openModel through an Android Parcel, with
 * writeToParcel and the Parcel constructor sharing one fixed field order.
 */
package com.welvavan.module.area.spec;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecTopicInfo implements Parcelable {
	public int id;
	public String logo;
	public String name;
	public String desc;
	public int openModel;

	public SpecTopicInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.id);
		out.writeString(this.logo);
		out.writeString(this.name);
		out.writeString(this.desc);
		out.writeInt(this.openModel);
	}

	public SpecTopicInfo(Parcel in) {
		this.id = in.readInt();
		this.logo = in.readString();
		this.name = in.readString();
		this.desc = in.readString();
		this.openModel = in.readInt();
	}

	public static final Parcelable.Creator<SpecTopicInfo> CREATOR = new Parcelable.Creator<SpecTopicInfo>() {
		public SpecTopicInfo createFromParcel(Parcel in) {
			return new SpecTopicInfo(in);
		}

		public SpecTopicInfo[] newArray(int size) {
			return new SpecTopicInfo[size];
		}
	};
}
