package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The QQ account bound to an account, as the password recovery answer carries it.
 */
public class QQInfo implements Parcelable {

    public QQInfo() {
    }

    protected QQInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QQInfo> CREATOR = new Creator<QQInfo>() {
        @Override
        public QQInfo createFromParcel(Parcel source) {
            return new QQInfo(source);
        }

        @Override
        public QQInfo[] newArray(int size) {
            return new QQInfo[size];
        }
    };
}
