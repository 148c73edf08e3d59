/*
 * Carries the result of claiming a gift package: its key, exchange text, validity window strings
 * and a claimed flag. It round-trips these through a Parcel, and the constructor reads the five
 * fields in the same order writeToParcel writes them.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 腾讯专区玩家领取礼包的结果信息
 */
public class TenCenZoneGiftInfo implements Parcelable {
    public String cdkey;// 礼包cd-key
    public String exchange_path;// 礼包兑换信息
    public String effective_time;// 礼包有效时间
    public String expiration_time;// 礼包失效时间
    public int isGet;// 是否已领取，返回1为"是"，0为"否"

    /**
     * Reads four strings and then one int, matching writeToParcel; the times stay strings, so
     * nothing is parsed while unparceling.
     */
    protected TenCenZoneGiftInfo(Parcel in) {
        cdkey = in.readString();
        exchange_path = in.readString();
        effective_time = in.readString();
        expiration_time = in.readString();
        isGet = in.readInt();
    }

    public static final Creator<TenCenZoneGiftInfo> CREATOR = new Creator<TenCenZoneGiftInfo>() {
        @Override
        public TenCenZoneGiftInfo createFromParcel(Parcel in) {
            return new TenCenZoneGiftInfo(in);
        }

        @Override
        public TenCenZoneGiftInfo[] newArray(int size) {
            return new TenCenZoneGiftInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cdkey);
        dest.writeString(exchange_path);
        dest.writeString(effective_time);
        dest.writeString(expiration_time);
        dest.writeInt(isGet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
