package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The zones a post can be published to.
 */
public class ZoneCategory extends BaseInfo {
    public List<ZoneCategoryItem> categoryforum = new ArrayList<>();

    public ZoneCategory() {
    }

    protected ZoneCategory(Parcel in) {
        super(in);
        categoryforum = in.createTypedArrayList(ZoneCategoryItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(categoryforum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZoneCategory> CREATOR = new Creator<ZoneCategory>() {
        @Override
        public ZoneCategory createFromParcel(Parcel source) {
            return new ZoneCategory(source);
        }

        @Override
        public ZoneCategory[] newArray(int size) {
            return new ZoneCategory[size];
        }
    };
}
