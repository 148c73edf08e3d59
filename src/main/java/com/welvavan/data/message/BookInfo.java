/*
 * Carries one app id between Android components as a Parcelable, with CREATOR rebuilding instances
 * from a parcel.
 */
package com.welvavan.data.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 一键预约游戏
 */
public class BookInfo implements Parcelable {

    public int appId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appId);
    }

    public BookInfo() {}

    /**
     * Reads back only the single int that writeToParcel writes, so any added field must be written
     * and read in the same order on both sides.
     */
    protected BookInfo(Parcel in) {
        this.appId = in.readInt();
    }

    public static final Parcelable.Creator<BookInfo> CREATOR =
            new Parcelable.Creator<BookInfo>() {
                public BookInfo createFromParcel(Parcel source) {
                    return new BookInfo(source);
                }

                public BookInfo[] newArray(int size) {
                    return new BookInfo[size];
                }
            };
}
