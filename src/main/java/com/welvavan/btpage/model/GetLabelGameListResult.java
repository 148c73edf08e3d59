package com.welvavan.btpage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.List;

/**
 * Parcel layout: base fields, then gameList. Reading and writing must keep this order.
 */
public class GetLabelGameListResult extends BaseMoreInfo {

    public static final Parcelable.Creator<GetLabelGameListResult> CREATOR = new Parcelable.Creator<GetLabelGameListResult>() {

        @Override
        public GetLabelGameListResult createFromParcel(Parcel source) {
            return new GetLabelGameListResult(source);
        }

        @Override
        public GetLabelGameListResult[] newArray(int size) {
            return new GetLabelGameListResult[size];
        }
    };

    public List<GameInfo> gameList;

    protected GetLabelGameListResult(Parcel in) {
        super(in);
        // Null when gameList was null at write time.
        this.gameList = in.createTypedArrayList(GameInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.gameList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
