/*
 * Wraps a list of ThemeCategory entries on top of BaseInfo's parcelled state. writeToParcel writes
 * the superclass fields first and the list after, and the Parcel constructor reads them in that
 * same order through super(in).
 */
package com.welvavan.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class ThemeCategoryList extends BaseInfo {

    /**
     * No constructor here sets list, so it stays null on a new instance until assigned. A null
     * list is written as null and reads back as null.
     */
    public List<ThemeCategory> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }

    public ThemeCategoryList() {
    }

    protected ThemeCategoryList(Parcel in) {
        super(in);
        this.list = in.createTypedArrayList(ThemeCategory.CREATOR);
    }

    public static final Parcelable.Creator<ThemeCategoryList> CREATOR = new Parcelable.Creator<ThemeCategoryList>() {
        @Override
        public ThemeCategoryList createFromParcel(Parcel source) {
            return new ThemeCategoryList(source);
        }

        @Override
        public ThemeCategoryList[] newArray(int size) {
            return new ThemeCategoryList[size];
        }
    };
}
