/*
 * Holds a speaker's name and avatar, which is the shape MessageBean uses for a message's role and
 * PipeBean uses for the default role. It is parcelled as two strings in a fixed order.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

public class RoleBean implements Parcelable {

    public String name;

    public String avatar;

    protected RoleBean(Parcel in) {
        // Name is read before avatar, matching writeToParcel.
        name = in.readString();
        avatar = in.readString();
    }

    public static final Creator<RoleBean> CREATOR = new Creator<RoleBean>() {
        @Override
        public RoleBean createFromParcel(Parcel in) {
            return new RoleBean(in);
        }

        @Override
        public RoleBean[] newArray(int size) {
            return new RoleBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(avatar);
    }
}
