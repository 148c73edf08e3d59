/*
 * A config value holding one speed-limit integer, passed as a Parcel after the BaseInfo state.
 * writeToParcel writes the superclass fields first, and the Parcel constructor reads them first
 * through super(in), so speedLimited must stay after them on both sides.
 */
package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

public class CdnConfigInfo extends BaseInfo implements Parcelable {

    /**
     * No default is set, so the value is 0 until it is assigned or read.
     */
    public int speedLimited;

    @Override
    public String toString() {
        return "CdnConfigInfo{" +
            "speedLimited=" + speedLimited +
            '}';
    }

    public CdnConfigInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(speedLimited);
    }

    protected CdnConfigInfo(Parcel in) {
        super(in);
        speedLimited = in.readInt();
    }

    public static final Creator<CdnConfigInfo> CREATOR =
        new Creator<CdnConfigInfo>() {
            @Override
            public CdnConfigInfo createFromParcel(Parcel source) {
                return new CdnConfigInfo(source);
            }

            @Override
            public CdnConfigInfo[] newArray(int size) {
                return new CdnConfigInfo[size];
            }
        };
}
