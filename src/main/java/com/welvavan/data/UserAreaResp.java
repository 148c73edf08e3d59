/*
 * Response object that adds a gkey string to BaseInfo and is parcelled after the base fields.
 */
package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class UserAreaResp extends BaseInfo {

	public String gkey;


	public UserAreaResp() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Base fields go first; the Parcel constructor reads them through super(in) before gkey,
		// so both orders must match.
		super.writeToParcel(out, flags);
		out.writeString(gkey);
	}

	protected UserAreaResp(Parcel in) {
		super(in);
		gkey = in.readString();
	}

	public static final Parcelable.Creator<UserAreaResp> CREATOR
			= new Parcelable.Creator<UserAreaResp>() {
		public UserAreaResp createFromParcel(Parcel in) {
			return new UserAreaResp(in);
		}

		public UserAreaResp[] newArray(int size) {
			return new UserAreaResp[size];
		}
	};
}
