/*
 * Extends BaseInfo with a theme's description, usage flag, model, price, colour, size, download
 * address and image list, all parcelled after the superclass state. Only glorify_id is public. The
 * other fields are private, and within this class only the Parcel constructor assigns them.
 */
package com.welvavan.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class ThemeInfo extends BaseInfo {
    public int glorify_id;
    private String desc;
    private int isuse;
    private int model;

    private int price;
    private String integralNick;

    private String color;
    private long size;
    private String downUrl;
    private List<String> imgList;

    public ThemeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(glorify_id);
        dest.writeString(desc);
        dest.writeInt(isuse);
        dest.writeInt(model);
        dest.writeInt(price);
        dest.writeString(integralNick);
        dest.writeString(color);
        dest.writeLong(size);
        dest.writeString(downUrl);
        // writeStringList pairs with createStringArrayList, so imgList comes back as an ArrayList
        // of strings, or as null if null was written.
        dest.writeStringList(imgList);
    }

    protected ThemeInfo(Parcel in) {
        // super(in) must run first because the base fields sit at the start of the parcel. Each
        // later read matches one write in writeToParcel, in the same order.
        super(in);
        this.glorify_id = in.readInt();
        this.desc = in.readString();
        this.isuse = in.readInt();
        this.model = in.readInt();
        this.price = in.readInt();
        this.integralNick = in.readString();
        this.color = in.readString();
        this.size = in.readLong();
        this.downUrl = in.readString();
        this.imgList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ThemeInfo> CREATOR = new Parcelable.Creator<ThemeInfo>() {
        @Override
        public ThemeInfo createFromParcel(Parcel source) {
            return new ThemeInfo(source);
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            return new ThemeInfo[size];
        }
    };
}
