/*
 * Holds one ranking row, two long counters and a user record, and parcels them; the Parcel
 * constructor reads weektotal, seq and then user in the same order writeToParcel writes them.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;

public class SignInRanking implements Parcelable {
    public long weektotal;
    public long seq;
    public UserBaseInfo user;

    public SignInRanking() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(weektotal);
        dest.writeLong(seq);
        dest.writeParcelable(user, flags);
    }

    protected SignInRanking(Parcel in) {
        weektotal = in.readLong();
        seq = in.readLong();
        // A null user written with writeParcelable reads back as null, so user may be null after a
        // round trip.
        user = in.readParcelable(UserBaseInfo.class.getClassLoader());
    }

    public static final Creator<SignInRanking> CREATOR = new Creator<SignInRanking>() {
        @Override
        public SignInRanking createFromParcel(Parcel in) {
            return new SignInRanking(in);
        }

        @Override
        public SignInRanking[] newArray(int size) {
            return new SignInRanking[size];
        }
    };
}
