/*
 * Carries a list of booked games plus a count, on top of the fields from BaseMoreInfo. The base
 * fields go into the parcel first, then the game list, then the count, and the Parcel constructor
 * reads them back in that same sequence.
 */
package com.welvavan.data.game.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约列表
 */
public class AppBookedList extends BaseMoreInfo {

    public List<GameInfo> appBookList;

    public int count;

    /**
     * A freshly built instance starts with an empty list, so it can be iterated without a null
     * check.
     */
    public AppBookedList() {
        appBookList = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.appBookList);
        dest.writeInt(this.count);
    }

    protected AppBookedList(Parcel in) {
        super(in);
        // createTypedArrayList rebuilds each GameInfo through its CREATOR, matching the
        // writeTypedList call above.
        this.appBookList = in.createTypedArrayList(GameInfo.CREATOR);
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<AppBookedList> CREATOR = new Parcelable.Creator<AppBookedList>() {
        @Override
        public AppBookedList createFromParcel(Parcel source) {
            return new AppBookedList(source);
        }

        @Override
        public AppBookedList[] newArray(int size) {
            return new AppBookedList[size];
        }
    };
}
