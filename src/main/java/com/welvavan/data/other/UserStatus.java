package com.welvavan.data.other;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The name the topic screens use for UserAccountStatus: state tells whether the user may post,
 * msg what to tell the user. Event 1798 carries one, so handlers typed on either name receive it.
 */
public class UserStatus extends UserAccountStatus {

    public UserStatus() {
    }

    protected UserStatus(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UserStatus> CREATOR = new Parcelable.Creator<UserStatus>() {
        @Override
        public UserStatus createFromParcel(Parcel source) {
            return new UserStatus(source);
        }

        @Override
        public UserStatus[] newArray(int size) {
            return new UserStatus[size];
        }
    };
}
