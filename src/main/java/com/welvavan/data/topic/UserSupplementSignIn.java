/*
 * Holds the streak length returned by a make-up sign-in call, stored as one int after the BaseInfo
 * data in a Parcel.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/***
 *         用户补签到接口
 */
public class UserSupplementSignIn extends BaseInfo {

	/**
	 * Starts at 0 after the no-argument constructor. The Parcel constructor reads it right after
	 * super(in) has consumed the BaseInfo part.
	 */
	public int continueDays;

	public UserSupplementSignIn() {
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.continueDays);
    }

    protected UserSupplementSignIn(Parcel in) {
        super(in);
        this.continueDays = in.readInt();
    }

    public static final Parcelable.Creator<UserSupplementSignIn> CREATOR = new Parcelable.Creator<UserSupplementSignIn>() {
        @Override
        public UserSupplementSignIn createFromParcel(Parcel source) {
            return new UserSupplementSignIn(source);
        }

        @Override
        public UserSupplementSignIn[] newArray(int size) {
            return new UserSupplementSignIn[size];
        }
    };
}
