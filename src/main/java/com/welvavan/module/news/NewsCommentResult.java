/*
 * Holds one page of news comments with a timestamp, on top of the paging fields in BaseMoreInfo.
 * Parceling writes the base fields, then ts, then the list through writeTypedList, and reads them
 * back in the same order.
 */
package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;

public class NewsCommentResult extends BaseMoreInfo {

    public long ts;
    /**
     * Starts as an empty list, so a result built with the no-argument constructor can be appended
     * to without a null check.
     */
    public ArrayList<NewsCommentItem> list = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.ts);
        dest.writeTypedList(this.list);
    }

    public NewsCommentResult() {
    }

    protected NewsCommentResult(Parcel in) {
        super(in);
        this.ts = in.readLong();
        // This replaces the initial empty list and rebuilds each element through
        // NewsCommentItem.CREATOR, the counterpart of writeTypedList.
        this.list = in.createTypedArrayList(NewsCommentItem.CREATOR);
    }

    public static final Parcelable.Creator<NewsCommentResult> CREATOR = new Parcelable.Creator<NewsCommentResult>() {
        @Override
        public NewsCommentResult createFromParcel(Parcel source) {
            return new NewsCommentResult(source);
        }

        @Override
        public NewsCommentResult[] newArray(int size) {
            return new NewsCommentResult[size];
        }
    };
}
