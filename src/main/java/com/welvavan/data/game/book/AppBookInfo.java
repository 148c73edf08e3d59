/*
 * Holds one app's booking state and carries it across Android parcels. canAppBook and isUserBooked
 * turn the raw integer flags into booleans, and setUserBookStatus lets a caller change the user's
 * flag afterwards. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.welvavan.data.game.book;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBookInfo implements Parcelable {

    public static final int USER_STATUS_BOOKED = 1;

    public static final int USER_STATUS_NOT_BOOK = 0;

    /**
     * id
     */
    public int appBookId;

    /**
     * 是否可以预约
     * <p>
     * 0 不可预约，1 可预约
     */
    private int appStatus;

    /**
     * user 是否已经预约
     * <p>
     * 0 未预约，1 已预约
     */
    private int userBookStatus;

    public AppBookInfo() {
    }

    /**
     * Any value other than 1, including the default 0 of an unset field, reads as not bookable.
     */
    public boolean canAppBook() {
        return appStatus == 1;
    }

    public boolean isUserBooked() {
        return userBookStatus == 1;
    }

    public void setUserBookStatus(int userBookStatus) {
        this.userBookStatus = userBookStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appBookId);
        dest.writeInt(this.appStatus);
        dest.writeInt(this.userBookStatus);
    }

    /**
     * Reads the three ints in the order writeToParcel writes them; reordering either side shifts
     * every value into the wrong field.
     */
    protected AppBookInfo(Parcel in) {
        this.appBookId = in.readInt();
        this.appStatus = in.readInt();
        this.userBookStatus = in.readInt();
    }

    public static final Creator<AppBookInfo> CREATOR = new Creator<AppBookInfo>() {
        @Override
        public AppBookInfo createFromParcel(Parcel source) {
            return new AppBookInfo(source);
        }

        @Override
        public AppBookInfo[] newArray(int size) {
            return new AppBookInfo[size];
        }
    };
}
