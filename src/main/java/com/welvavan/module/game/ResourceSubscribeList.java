/*
 * Holds one page of reservation entries as a list of SubscribeInfo, plus the paging fields from
 * BaseMoreInfo, and passes them through a Parcel.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

/**
 * 预约列表
 */
public class ResourceSubscribeList extends BaseMoreInfo {

    public List<SubscribeInfo> appLists;

    public ResourceSubscribeList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList stores the count and then each SubscribeInfo without class names.
        // createTypedArrayList reads them back through SubscribeInfo.CREATOR. A null appLists
        // comes back as null, and an empty one as an empty list.
        dest.writeTypedList(this.appLists);
    }

    protected ResourceSubscribeList(Parcel in) {
        super(in);
        this.appLists = in.createTypedArrayList(SubscribeInfo.CREATOR);
    }

    public static final Parcelable.Creator<ResourceSubscribeList> CREATOR = new Parcelable.Creator<ResourceSubscribeList>() {
        @Override
        public ResourceSubscribeList createFromParcel(Parcel source) {
            return new ResourceSubscribeList(source);
        }

        @Override
        public ResourceSubscribeList[] newArray(int size) {
            return new ResourceSubscribeList[size];
        }
    };
}
