/*
 * Extends BaseInfo with one ThemeStyle and an int type, parcelling the superclass state first and
 * then its own two fields. The Parcel constructor calls super(in) before reading, so the base
 * fields are consumed in the order writeToParcel put them.
 */
package com.welvavan.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class LatestThemeInfo extends BaseInfo {

    private ThemeStyle info;
    public int type;

    public ThemeStyle getInfo() {
        return info;
    }

    public void setInfo(ThemeStyle info) {
        this.info = info;
    }

    /**
     * 類型 2 為空間背景墻
     */
    public boolean isSpaceBackgroundTheme() {
        // Any other type, including 0 on a new instance, returns false.
        return type == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.info, flags);
        dest.writeInt(this.type);
    }

    public LatestThemeInfo() {
    }

    protected LatestThemeInfo(Parcel in) {
        super(in);
        // readParcelable needs the ThemeStyle class loader to find its CREATOR. An info that was
        // null when written reads back as null.
        this.info = in.readParcelable(ThemeStyle.class.getClassLoader());
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<LatestThemeInfo> CREATOR = new Parcelable.Creator<LatestThemeInfo>() {
        @Override
        public LatestThemeInfo createFromParcel(Parcel source) {
            return new LatestThemeInfo(source);
        }

        @Override
        public LatestThemeInfo[] newArray(int size) {
            return new LatestThemeInfo[size];
        }
    };
}
