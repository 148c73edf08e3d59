/*
 * Parcelable holder for one deviceCode string, written and read back as a single string.
 */
package com.welvavan.cooperationproducer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CsjRewardExtraInfo implements Parcelable {

    public String deviceCode;

    public CsjRewardExtraInfo() {
    }

    /**
     * Refills an existing object and must read exactly what writeToParcel wrote. Adding a field
     * means changing this method, writeToParcel and the Parcel constructor together.
     */
    public void readFromParcel(Parcel parcel) {
        deviceCode = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceCode);
    }

    protected CsjRewardExtraInfo(Parcel in) {
        deviceCode = in.readString();
    }

    public static final Creator<CsjRewardExtraInfo> CREATOR = new Creator<CsjRewardExtraInfo>() {
        @Override
        public CsjRewardExtraInfo createFromParcel(Parcel in) {
            return new CsjRewardExtraInfo(in);
        }

        @Override
        public CsjRewardExtraInfo[] newArray(int size) {
            return new CsjRewardExtraInfo[size];
        }
    };
}
