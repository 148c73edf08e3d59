package com.welvavan.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme of the theme shop: preview pictures, price, package and whether the user owns it (isuse 1).
 */
public class ThemeStyle implements Parcelable {
    public int id;
    public String title;
    public String downUrl;
    public List<String> imgList = new ArrayList<>();
    public int isuse;
    public int model;
    public int price;
    public long size;

    public ThemeStyle() {
    }

    protected ThemeStyle(Parcel in) {
        id = in.readInt();
        title = in.readString();
        downUrl = in.readString();
        imgList = in.createStringArrayList();
        isuse = in.readInt();
        model = in.readInt();
        price = in.readInt();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(downUrl);
        dest.writeStringList(imgList);
        dest.writeInt(isuse);
        dest.writeInt(model);
        dest.writeInt(price);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThemeStyle> CREATOR = new Creator<ThemeStyle>() {
        @Override
        public ThemeStyle createFromParcel(Parcel source) {
            return new ThemeStyle(source);
        }

        @Override
        public ThemeStyle[] newArray(int size) {
            return new ThemeStyle[size];
        }
    };
}
