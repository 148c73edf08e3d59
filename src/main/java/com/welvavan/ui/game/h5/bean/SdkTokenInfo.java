/*
 * A parcelable holder for a token string, an apkId and a src code. The Parcel constructor reads
 * these in the exact order that writeToParcel writes them.
 */
package com.welvavan.ui.game.h5.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class SdkTokenInfo extends BaseInfo {

    public String token;
    public long apkId;
    public int src;

    /**
     * Read order is apkId, token, src. It must match writeToParcel field for field, or the values
     * shift into the wrong fields.
     */
    protected SdkTokenInfo(Parcel in) {
        this.apkId = in.readLong();
        this.token = in.readString();
        this.src = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that the Parcel constructor depends on.
        dest.writeLong(apkId);
        dest.writeString(token);
        dest.writeInt(src);
    }

    public static final Parcelable.Creator<SdkTokenInfo> CREATOR = new Parcelable.Creator<SdkTokenInfo>() {

        @Override
        public SdkTokenInfo createFromParcel(Parcel source) {
            return new SdkTokenInfo(source);
        }

        @Override
        public SdkTokenInfo[] newArray(int size) {
            return new SdkTokenInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
