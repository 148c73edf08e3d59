package com.welvavan.data.profile.edit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A birthday being edited: year, month (1-12) and day (1-31).
 */
public class BornTime implements Parcelable {
    private int year;
    private int month;
    private int day;

    public BornTime() {
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    protected BornTime(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BornTime> CREATOR = new Creator<BornTime>() {
        @Override
        public BornTime createFromParcel(Parcel source) {
            return new BornTime(source);
        }

        @Override
        public BornTime[] newArray(int size) {
            return new BornTime[size];
        }
    };
}
