/*
 * Holds a category's long id and name and parcels them as a long followed by a string.
 * ThemeCategoryList rebuilds lists of these through CREATOR.
 */
package com.welvavan.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 种类
 */
public class ThemeCategory implements Parcelable {
    public long id;
    /**
     * 种类名称
     */
    public String typeName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.typeName);
    }

    public ThemeCategory() {
    }

    protected ThemeCategory(Parcel in) {
        // The id is read with readLong to match writeLong. Reading it as an int would shift the
        // string read that follows.
        this.id = in.readLong();
        this.typeName = in.readString();
    }

    public static final Parcelable.Creator<ThemeCategory> CREATOR = new Parcelable.Creator<ThemeCategory>() {
        @Override
        public ThemeCategory createFromParcel(Parcel source) {
            return new ThemeCategory(source);
        }

        @Override
        public ThemeCategory[] newArray(int size) {
            return new ThemeCategory[size];
        }
    };
}
