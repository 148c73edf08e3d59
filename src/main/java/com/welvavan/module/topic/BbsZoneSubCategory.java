/*
 * Wraps a list of zone sub-category items and passes it through a Parcel after the base fields;
 * toString prints only that list, not the base data.
 */
package com.welvavan.module.topic;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分区下面的版块
 * 如 原创版块，免费版块
 */

public class BbsZoneSubCategory extends BaseInfo {


    public List<BbsZoneSubCategoryItem> categories = new ArrayList<BbsZoneSubCategoryItem>();  //分类列表

    /**
     * Like the field initializer, leaves categories as an empty list, so callers can add items at
     * once without a null check.
     */
    public BbsZoneSubCategory() {
        this.categories = new ArrayList<BbsZoneSubCategoryItem>();
    }

    @Override
    public String toString() {
        return "BbsZoneSubCategory{" +
                "categories=" + categories +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(categories);
    }

    protected BbsZoneSubCategory(Parcel in) {
        super(in);
        // The list is rebuilt with BbsZoneSubCategoryItem.CREATOR right after the base data, the
        // same place writeToParcel put it.
        categories = in.createTypedArrayList(BbsZoneSubCategoryItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BbsZoneSubCategory> CREATOR = new Creator<BbsZoneSubCategory>() {
        @Override
        public BbsZoneSubCategory createFromParcel(Parcel source) {
            return new BbsZoneSubCategory(source);
        }

        @Override
        public BbsZoneSubCategory[] newArray(int size) {
            return new BbsZoneSubCategory[size];
        }
    };
}
