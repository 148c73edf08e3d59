package com.welvavan.data.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user on the blacklist.
 */
public class BlackUserInfo implements Parcelable {
    public long userID;
    public String nick;
    public String avatar;

    public BlackUserInfo() {
    }

    protected BlackUserInfo(Parcel in) {
        userID = in.readLong();
        nick = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userID);
        dest.writeString(nick);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlackUserInfo> CREATOR = new Creator<BlackUserInfo>() {
        @Override
        public BlackUserInfo createFromParcel(Parcel source) {
            return new BlackUserInfo(source);
        }

        @Override
        public BlackUserInfo[] newArray(int size) {
            return new BlackUserInfo[size];
        }
    };
}
