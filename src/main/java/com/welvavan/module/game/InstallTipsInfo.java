/*
 * Carries a single HTML URL for install tips on top of the base response, through an Android
 * Parcel. The base fields are written and read first via super, then htmlUrl, and describeContents
 * comes from the superclass.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class InstallTipsInfo extends BaseInfo {
	public static final Parcelable.Creator<InstallTipsInfo> CREATOR =
			new Parcelable.Creator<InstallTipsInfo>() {
				public InstallTipsInfo createFromParcel(Parcel source) {
					return new InstallTipsInfo(source);
				}

				public InstallTipsInfo[] newArray(int size) {
					return new InstallTipsInfo[size];
				}
			};

	public String htmlUrl;

	public InstallTipsInfo() {
	}

	protected InstallTipsInfo(Parcel in) {
		super(in);
        htmlUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
        dest.writeString(htmlUrl);
	}
}
