/*
 * Extends BaseMoreInfo with a list of TenCentZoneGameItem entries and parcels both: the base
 * class's own fields go first through super, then the typed list.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

/**
 * 首页分页信息
 */
public class TenCentZoneAppList extends BaseMoreInfo {
    public List<TenCentZoneGameItem> app_list;

    public TenCentZoneAppList() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come before the list, because the Parcel constructor calls super(in) first and only
        // then reads the list; swapping either side misreads both parts.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(app_list);
    }

    protected TenCentZoneAppList(Parcel in) {
        super(in);
        app_list = in.createTypedArrayList(TenCentZoneGameItem.CREATOR);
    }

    public static final Parcelable.Creator<TenCentZoneAppList> CREATOR = new Parcelable.Creator<TenCentZoneAppList>() {
        @Override
        public TenCentZoneAppList createFromParcel(Parcel in) {
            return new TenCentZoneAppList(in);
        }

        @Override
        public TenCentZoneAppList[] newArray(int size) {
            return new TenCentZoneAppList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
