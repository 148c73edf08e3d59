/*
 * Wraps the single SplashInfo returned by the splash request together with BaseInfo's success flag
 * and message. SplashManager checks isSucc before using splash. Parcel support writes the
 * superclass first, then the nested entry.
 */
package com.welvavan.module.splash;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class SplashPack extends BaseInfo {

	/**
	 * May be null even in a successful response; SplashManager then clears the stored splash.
	 */
	public SplashInfo splash;

	@Override
	public String toString() {
		return "SplashPack{" +
				"splash=" + splash +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written as a nested Parcelable, which also handles a null splash.
		dest.writeParcelable(this.splash, flags);
	}

	public SplashPack() {
	}

	protected SplashPack(Parcel in) {
		super(in);
		// Uses SplashInfo's class loader so the nested entry can be rebuilt through its CREATOR.
		this.splash = in.readParcelable(SplashInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SplashPack> CREATOR = new Parcelable.Creator<SplashPack>() {
		@Override
		public SplashPack createFromParcel(Parcel source) {
			return new SplashPack(source);
		}

		@Override
		public SplashPack[] newArray(int size) {
			return new SplashPack[size];
		}
	};
}
