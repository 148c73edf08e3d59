/*
 * Adds one displayName string to BaseInfo and parcels it after BaseInfo's data.
 */
package com.welvavan.data.game;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

public class PhoneName extends BaseInfo {
    public PhoneName() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.displayName);
    }

    /**
     * super(in) reads BaseInfo's data first, so displayName comes from the slot that writeToParcel
     * filled after the superclass data.
     */
    protected PhoneName(Parcel in) {
        super(in);
        this.displayName = in.readString();
    }

    public static final Creator<PhoneName> CREATOR = new Creator<PhoneName>() {

        @Override
        public PhoneName createFromParcel(Parcel source) {
            return new PhoneName(source);
        }

        @Override
        public PhoneName[] newArray(int size) {
            return new PhoneName[size];
        }
    };

    public String displayName;

    @Override
    public int describeContents() {
        return 0;
    }
}
