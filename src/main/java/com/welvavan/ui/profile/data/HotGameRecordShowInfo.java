/*
 * Groups two lists of game record entries, one of HotGameRecordBoundItem and one of
 * HotGameRecordUnbindItem, and parcels them as typed lists. writeToParcel writes the first list
 * and then the second. The Parcel constructor and readFromParcel rebuild them in that order
 * through each item class's CREATOR.
 */
package com.welvavan.ui.profile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HotGameRecordShowInfo implements Parcelable {
    public List<HotGameRecordBoundItem> bindGameList;
    public List<HotGameRecordUnbindItem> unbindGameList;

    public void readFromParcel(Parcel source) {
        bindGameList = source.createTypedArrayList(HotGameRecordBoundItem.CREATOR);
        unbindGameList = source.createTypedArrayList(HotGameRecordUnbindItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList then returns null
        // rather than an empty list, so readers must handle null lists.
        dest.writeTypedList(this.bindGameList);
        dest.writeTypedList(this.unbindGameList);
    }

    public static final Creator<HotGameRecordShowInfo> CREATOR = new Creator<HotGameRecordShowInfo>() {
        @Override
        public HotGameRecordShowInfo createFromParcel(Parcel source) {
            return new HotGameRecordShowInfo(source);
        }

        @Override
        public HotGameRecordShowInfo[] newArray(int size) {
            return new HotGameRecordShowInfo[size];
        }
    };

    public HotGameRecordShowInfo() {
    }

    protected HotGameRecordShowInfo(Parcel in) {
        this.bindGameList = in.createTypedArrayList(HotGameRecordBoundItem.CREATOR);
        this.unbindGameList = in.createTypedArrayList(HotGameRecordUnbindItem.CREATOR);
    }
}
