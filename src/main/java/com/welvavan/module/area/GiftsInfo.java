/*
 * Holds a list of GiftPkgInfo entries beside the inherited BaseInfo fields and carries both across
 * a Parcel, base part first and list second, in one fixed order on both sides.
 */
package com.welvavan.module.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class GiftsInfo extends BaseInfo {
    public ArrayList<GiftPkgInfo> giftlist = new ArrayList<>();

    public GiftsInfo() {
        this.giftlist = new ArrayList<GiftPkgInfo>();
    }

    public void writeToParcel(Parcel dest, int ff) {
        super.writeToParcel(dest, ff);
        dest.writeTypedList(this.giftlist);
    }

    public GiftsInfo(Parcel source) {
        super(source);
        // A fresh list is filled by readTypedList through GiftPkgInfo.CREATOR, so an empty list
        // written out comes back as an empty list.
        this.giftlist = new ArrayList<>();
        source.readTypedList(this.giftlist, GiftPkgInfo.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by its name CREATOR when rebuilding GiftsInfo objects or
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<GiftsInfo> CREATOR = new Parcelable.Creator<GiftsInfo>() {
        public GiftsInfo createFromParcel(Parcel source) {
            return new GiftsInfo(source);
        }

        public GiftsInfo[] newArray(int size) {
            return new GiftsInfo[size];
        }
    };
}
