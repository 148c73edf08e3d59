/*
 * A share reward carrying an experience increase, passed as a Parcel after the BaseInfo fields.
 * The write side calls super first and the Parcel constructor calls super(in) first, which keeps
 * both sides aligned.
 */
package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享奖励
 * */
public class ShareRewardInfo extends BaseInfo {
    /**
     * Zero unless it is set or read from a parcel.
     */
    public int expIncrement;

    public ShareRewardInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(expIncrement);
    }

    protected ShareRewardInfo(Parcel in) {
        super(in);
        expIncrement = in.readInt();
    }

    public static final Parcelable.Creator<ShareRewardInfo> CREATOR = new Parcelable.Creator<ShareRewardInfo>() {
        @Override
        public ShareRewardInfo createFromParcel(Parcel source) {
            return new ShareRewardInfo(source);
        }

        @Override
        public ShareRewardInfo[] newArray(int size) {
            return new ShareRewardInfo[size];
        }
    };
}
