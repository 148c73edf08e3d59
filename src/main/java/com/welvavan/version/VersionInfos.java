/*
 * Wraps a single VersionInfo so it can be parsed from a response body and passed through an
 * Android Parcel. writeToParcel and the Parcel constructor must write and read the same single
 * field in the same order.
 */
package com.welvavan.version;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class VersionInfos extends BaseInfo implements Parcelable {

	public VersionInfo versionInfo;

	public VersionInfos() {
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeParcelable(versionInfo, 0);
	}

	public static final Parcelable.Creator<VersionInfos> CREATOR = new Parcelable.Creator<VersionInfos>() {

		@Override
		public VersionInfos createFromParcel(Parcel source) {
			return new VersionInfos(source);
		}

		@Override
		public VersionInfos[] newArray(int size) {
			return new VersionInfos[size];
		}
	};

	public VersionInfos(Parcel in) {
		this();
		// VersionInfo's class loader is needed so the nested Parcelable can be recreated.
		versionInfo = in.readParcelable(VersionInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
