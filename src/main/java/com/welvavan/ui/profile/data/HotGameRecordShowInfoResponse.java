/*
 * Wraps a HotGameRecordShowInfo as the result field of a BaseInfo response so it can be parcelled.
 * writeToParcel writes the base class's data first and then result. The Parcel constructor reads
 * in the same order, calling super(in) before reading result.
 */
package com.welvavan.ui.profile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class HotGameRecordShowInfoResponse extends BaseInfo {
    public HotGameRecordShowInfo result;

    public void readFromParcel(Parcel source) {
        // The class loader of HotGameRecordShowInfo lets readParcelable find that class when it
        // reads back the class name that writeParcelable stored.
        result = source.readParcelable(HotGameRecordShowInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.result, flags);
    }

    public static final Parcelable.Creator<HotGameRecordShowInfoResponse> CREATOR =
        new Parcelable.Creator<HotGameRecordShowInfoResponse>() {
            @Override
            public HotGameRecordShowInfoResponse createFromParcel(Parcel source) {
                return new HotGameRecordShowInfoResponse(source);
            }

            @Override
            public HotGameRecordShowInfoResponse[] newArray(int size) {
                return new HotGameRecordShowInfoResponse[size];
            }
        };

    public HotGameRecordShowInfoResponse() {
    }

    protected HotGameRecordShowInfoResponse(Parcel in) {
        super(in);
        this.result = in.readParcelable(HotGameRecordShowInfo.class.getClassLoader());
    }
}
