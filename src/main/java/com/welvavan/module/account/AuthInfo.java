/*
 * Carries a temporary key and a uuid on top of the BaseInfo fields, and flattens them to and from
 * an Android Parcel.
 */
package com.welvavan.module.account;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

public class AuthInfo extends BaseInfo {


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // These fields are written after the superclass's, in the order the Parcel constructor
        // reads them back; changing one side alone shifts every later read.
        parcel.writeString(this.tmp_key);
        parcel.writeLong(this.uuid);
    }

    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel source) {
            return new AuthInfo(source);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    public String tmp_key;//临时的x-auth-key
    public long uuid;

    public AuthInfo() {
    }

    protected AuthInfo(Parcel parcel) {
        super(parcel);
        this.tmp_key = parcel.readString();
        this.uuid = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
