/*
 * Extends BaseInfo with a list of category entries from GameFilterConditionInfo and parcels it.
 * Writing puts BaseInfo's fields first and the list after them, and the Parcel constructor reads
 * them back in that same order.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.game.GameFilterConditionInfo;

import java.util.List;

public class CategoryList extends BaseInfo {

    public List<GameFilterConditionInfo.CateInfo> cate_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.cate_list);
    }

    public CategoryList() {
    }

    protected CategoryList(Parcel in) {
        super(in);
        // Rebuilds each element with the CateInfo CREATOR; a list written as null comes back as
        // null, not as an empty list.
        this.cate_list = in.createTypedArrayList(GameFilterConditionInfo.CateInfo.CREATOR);
    }

    public static final Parcelable.Creator<CategoryList> CREATOR = new Parcelable.Creator<CategoryList>() {
        @Override
        public CategoryList createFromParcel(Parcel source) {
            return new CategoryList(source);
        }

        @Override
        public CategoryList[] newArray(int size) {
            return new CategoryList[size];
        }
    };
}
