/*
 * Parcelable container for a list of TabSlideItem slides, stored after BaseInfo's fields. It is
 * written as BaseInfo data followed by a typed list and read back in that same order.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class TabSlideInfo extends BaseInfo {

    /**
     * Starts non-null, and both constructors also assign a fresh list. getSlidelist returns this
     * live list, not a copy.
     */
    public List<TabSlideItem> slidelist = new ArrayList<TabSlideItem>();

    public TabSlideInfo() {
        slidelist = new ArrayList<TabSlideItem>();
    }

    public List<TabSlideItem> getSlidelist() {
        return this.slidelist;
    }

    @Override
    public String toString() {
        return "TabSlideInfo{" +
                "slidelist=" + slidelist +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseInfo data is written first because the Parcel constructor calls super(in) before it
        // reads the slides.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(slidelist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TabSlideInfo(Parcel in) {
        super(in);
        slidelist = new ArrayList<TabSlideItem>();
        // Each slide is rebuilt through TabSlideItem.CREATOR, so that class's write and read order
        // defines this part of the stream.
        in.readTypedList(slidelist, TabSlideItem.CREATOR);
    }

    public static final Parcelable.Creator<TabSlideInfo> CREATOR = new Parcelable.Creator<TabSlideInfo>() {
        @Override
        public TabSlideInfo createFromParcel(Parcel in) {
            return new TabSlideInfo(in);
        }

        @Override
        public TabSlideInfo[] newArray(int size) {
            return new TabSlideInfo[size];
        }
    };
}
