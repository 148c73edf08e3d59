/*
 * Extends BaseMoreInfo with a list of TenCentZoneRecommendItem entries. The base fields are
 * parcelled first through super, then the list, and the Parcel constructor reads them back in that
 * order.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

/**
 * 首页分页信息
 */
public class TenCentZoneHomeList extends BaseMoreInfo {
    public List<TenCentZoneRecommendItem> recommend_list;

    public TenCentZoneHomeList() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(recommend_list);
    }

    protected TenCentZoneHomeList(Parcel in) {
        super(in);
        // Each list element is rebuilt by TenCentZoneRecommendItem.CREATOR, whose constructor
        // reads a flag, a title, the head info and four typed lists in sequence.
        recommend_list = in.createTypedArrayList(TenCentZoneRecommendItem.CREATOR);
    }

    public static final Parcelable.Creator<TenCentZoneHomeList> CREATOR = new Parcelable.Creator<TenCentZoneHomeList>() {
        @Override
        public TenCentZoneHomeList createFromParcel(Parcel in) {
            return new TenCentZoneHomeList(in);
        }

        @Override
        public TenCentZoneHomeList[] newArray(int size) {
            return new TenCentZoneHomeList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
