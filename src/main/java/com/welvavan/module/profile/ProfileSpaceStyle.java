package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A style of the profile space: its picture, price and whether the user owns it (isuse 1).
 */
public class ProfileSpaceStyle implements Parcelable {
    public int id;
    public String title;
    public String imgurl;
    public String desc;
    public String integralNick;
    public int price;
    public int isuse;
    public int model;
    public long size;

    public ProfileSpaceStyle() {
    }

    protected ProfileSpaceStyle(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imgurl = in.readString();
        desc = in.readString();
        integralNick = in.readString();
        price = in.readInt();
        isuse = in.readInt();
        model = in.readInt();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(imgurl);
        dest.writeString(desc);
        dest.writeString(integralNick);
        dest.writeInt(price);
        dest.writeInt(isuse);
        dest.writeInt(model);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfileSpaceStyle> CREATOR = new Creator<ProfileSpaceStyle>() {
        @Override
        public ProfileSpaceStyle createFromParcel(Parcel source) {
            return new ProfileSpaceStyle(source);
        }

        @Override
        public ProfileSpaceStyle[] newArray(int size) {
            return new ProfileSpaceStyle[size];
        }
    };
}
