/*
 * Carries a numeric code and a message across Parcel boundaries. writeToParcel writes the int and
 * then the string, and readFromParcel and the Parcel constructor read them back in that order;
 * CREATOR uses that constructor to rebuild instances.
 */
package com.welvavan.cooperationproducer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HlxAdsRewardResp implements Parcelable {

    public int code;
    public String msg;

    /**
     * The only public constructor, so every instance built in code must be given both values;
     * there is no empty constructor.
     */
    public HlxAdsRewardResp(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel _source) {
        this.code = _source.readInt();
        this.msg = _source.readString();
    }

    @Override
    public void writeToParcel(Parcel _dest, int flags) {
        _dest.writeInt(this.code);
        _dest.writeString(this.msg);
    }

    protected HlxAdsRewardResp(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
    }

    public static final Creator<HlxAdsRewardResp> CREATOR = new Creator<HlxAdsRewardResp>() {
        @Override
        public HlxAdsRewardResp createFromParcel(Parcel source) {
            return new HlxAdsRewardResp(source);
        }

        @Override
        public HlxAdsRewardResp[] newArray(int size) {
            return new HlxAdsRewardResp[size];
        }
    };
}
