/*
 * A concrete BaseInfo with no fields of its own, so its parcel holds only what BaseInfo writes and
 * reads. CREATOR lets callers rebuild one from a Parcel.
 */
package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleBaseInfo extends BaseInfo {

    public void readFromParcel(Parcel source) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is added after the superclass data.
        super.writeToParcel(dest, flags);
    }

    public SimpleBaseInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected SimpleBaseInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SimpleBaseInfo> CREATOR = new Parcelable.Creator<SimpleBaseInfo>() {
        @Override
        public SimpleBaseInfo createFromParcel(Parcel source) {
            return new SimpleBaseInfo(source);
        }

        @Override
        public SimpleBaseInfo[] newArray(int size) {
            return new SimpleBaseInfo[size];
        }
    };
}
