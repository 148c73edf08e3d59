/*
 * Parcelable page of ranked games kept in app_list after the BaseMoreInfo state.
 */
package com.welvavan.btpage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.List;

public class GetRankListResult extends BaseMoreInfo {

    public static final Parcelable.Creator<GetRankListResult> CREATOR = new Parcelable.Creator<GetRankListResult>() {

        @Override
        public GetRankListResult createFromParcel(Parcel source) {
            return new GetRankListResult(source);
        }

        @Override
        public GetRankListResult[] newArray(int size) {
            return new GetRankListResult[size];
        }
    };

    public List<GameInfo> app_list;

    protected GetRankListResult(Parcel in) {
        super(in);
        // Read after the superclass fields to match writeToParcel; a list written as null comes
        // back null rather than empty.
        this.app_list = in.createTypedArrayList(GameInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.app_list);
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }
}
