/*
 * Wraps the result of a booking request by adding one integer status to the fields BaseInfo
 * parcels. The subclass writes its field after super.writeToParcel and reads it after super(in),
 * so the base portion always comes first in the parcel.
 */
package com.welvavan.data.game.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class AppBookStatus extends BaseInfo {

    /**
     * 预约状态
     * <p>
     * 1 预约成功，其他预约失败
     */
    private int isBook;

    public AppBookStatus() {
    }

    public int getBookStatus() {
        return isBook;
    }

    /**
     * Only exactly 1 counts as booked, while getBookStatus exposes the raw code for callers that
     * need the other values.
     */
    public boolean isBook() {
        return isBook == 1;
    }

    public void setBookStatus(int bookStatus) {
        isBook = bookStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isBook);
    }

    protected AppBookStatus(Parcel in) {
        super(in);
        this.isBook = in.readInt();
    }

    public static final Parcelable.Creator<AppBookStatus> CREATOR = new Parcelable.Creator<AppBookStatus>() {
        @Override
        public AppBookStatus createFromParcel(Parcel source) {
            return new AppBookStatus(source);
        }

        @Override
        public AppBookStatus[] newArray(int size) {
            return new AppBookStatus[size];
        }
    };
}
