/*
 * Carries one feedback entry through a Parcel, on top of the fields that BaseInfo writes.
 * writeToParcel writes the base fields first and then the entry, and the Parcel constructor reads
 * them back in that same order.
 */
package com.welvavan.ui.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class FeedbackRecordDetail extends BaseInfo {
    
    public FeedbackRecordList.FeedbackRecordEntry suggestion;

    public FeedbackRecordDetail() {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public void readFromParcel(Parcel source) {
        suggestion = source.readParcelable(FeedbackRecordList.FeedbackRecordEntry.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeParcelable(suggestion, flag);
    }
    
    public static final Parcelable.Creator<FeedbackRecordDetail> CREATOR = new Creator<FeedbackRecordDetail>() {
        public FeedbackRecordDetail createFromParcel(Parcel source) {
            return new FeedbackRecordDetail(source);
        };

        public FeedbackRecordDetail[] newArray(int size) {
            return new FeedbackRecordDetail[size];
        };
    };

    /**
     * The base fields must be read first, through super(source), because writeToParcel writes them
     * before the entry. If either method changes its order, the entry is read from the wrong
     * bytes.
     */
    protected FeedbackRecordDetail(Parcel source) {
        super(source);
        suggestion = source.readParcelable(FeedbackRecordList.FeedbackRecordEntry.class.getClassLoader());
    }
}
