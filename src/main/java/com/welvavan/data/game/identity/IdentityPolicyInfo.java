/*
 * Parcelable holder for a single url string. The Parcel constructor reads and writeToParcel writes
 * that one string, so the two must stay in the same order if fields are added. CREATOR rebuilds
 * instances through the protected constructor.
 */
package com.welvavan.data.game.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class IdentityPolicyInfo extends BaseInfo {
    public String url;

    protected IdentityPolicyInfo(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IdentityPolicyInfo> CREATOR = new Creator<IdentityPolicyInfo>() {
        @Override
        public IdentityPolicyInfo createFromParcel(Parcel source) {
            return new IdentityPolicyInfo(source);
        }

        @Override
        public IdentityPolicyInfo[] newArray(int size) {
            return new IdentityPolicyInfo[size];
        }
    };
}
