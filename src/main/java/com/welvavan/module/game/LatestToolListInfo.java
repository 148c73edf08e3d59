/*
 * Wraps a list of GameInfo entries in a Parcelable built on BaseInfo. writeToParcel writes the
 * base fields first and the typed list after, and the Parcel constructor reads them back in that
 * same order.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class LatestToolListInfo extends BaseInfo {

    public LatestToolListInfo() {
    }

    public List<GameInfo> latestList = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(latestList);
    }

    protected LatestToolListInfo(Parcel in) {
        super(in);
        // Replaces the empty list set at the field; a null list written by writeTypedList comes
        // back as null here.
        latestList = in.createTypedArrayList(GameInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LatestToolListInfo> CREATOR = new Parcelable.Creator<LatestToolListInfo>() {
        @Override
        public LatestToolListInfo createFromParcel(Parcel source) {
            return new LatestToolListInfo(source);
        }

        @Override
        public LatestToolListInfo[] newArray(int size) {
            return new LatestToolListInfo[size];
        }
    };
}
