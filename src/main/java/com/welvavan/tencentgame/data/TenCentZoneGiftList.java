/*
 * Extends BaseMoreInfo with a list of ZoneChosenListItem entries. writeToParcel writes only that
 * typed list, and the Parcel constructor rebuilds it through ZoneChosenListItem.CREATOR.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

/**
 * 个人游戏信息组
 */
public class TenCentZoneGiftList extends BaseMoreInfo {
    public List<ZoneChosenListItem> infoList;// 游戏信息列表

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(infoList);
    }

    protected TenCentZoneGiftList(Parcel in) {
        // Each element is decoded by ZoneChosenListItem.CREATOR, so every element must have been
        // written as a ZoneChosenListItem.
        infoList = in.createTypedArrayList(ZoneChosenListItem.CREATOR);
    }

    public static final Parcelable.Creator<TenCentZoneGiftList> CREATOR = new Parcelable.Creator<TenCentZoneGiftList>() {
        @Override
        public TenCentZoneGiftList createFromParcel(Parcel in) {
            return new TenCentZoneGiftList(in);
        }

        @Override
        public TenCentZoneGiftList[] newArray(int size) {
            return new TenCentZoneGiftList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
