/*
 * Parcelable tab button holding a numeric tab id and a display name; lists of it are carried by
 * TabBtnInfo and ToolTabBtnInfo.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

public class TabBtnItem implements Parcelable {

    public int tabid;

    public String tabname;

    public TabBtnItem() {

    }

    @Override
    public String toString() {
        return "TabSlideItem{" +
                "tabid=" + tabid +
                ", tabname='" + tabname + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int and then the string. The Parcel constructor reads them back in the same
        // order, and swapping either side would misread the stream.
        dest.writeInt(tabid);
        dest.writeString(tabname);
    }

    public TabBtnItem(Parcel in) {
        this();
        tabid = in.readInt();
        tabname = in.readString();
    }

    public static final Creator<TabBtnItem> CREATOR = new Creator<TabBtnItem>() {
        @Override
        public TabBtnItem createFromParcel(Parcel in) {
            return new TabBtnItem(in);
        }

        @Override
        public TabBtnItem[] newArray(int size) {
            return new TabBtnItem[size];
        }
    };

}
