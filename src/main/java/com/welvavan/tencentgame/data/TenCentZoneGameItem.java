/*
 * Pairs a GameInfo with a TencentInfo for one entry of a game list; both travel through the Parcel
 * as nested Parcelables, game first.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.GameInfo;
import com.welvavan.module.TencentInfo;

/**
 * 腾讯专区游戏列表中单个游戏信息
 */
public class TenCentZoneGameItem implements Parcelable {
    public GameInfo game;// 游戏简单信息
    public TencentInfo tencentInfo;// 应用腾讯信息
    
    protected TenCentZoneGameItem(Parcel in) {
        // Each nested object is read with its own class's loader so readParcelable can locate the
        // right CREATOR; the order, game then tencentInfo, must match writeToParcel, and either
        // field comes back null if it was null when written.
        game = in.readParcelable(GameInfo.class.getClassLoader());
        tencentInfo = in.readParcelable(TencentInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<TenCentZoneGameItem> CREATOR = new Parcelable.Creator<TenCentZoneGameItem>() {
        @Override
        public TenCentZoneGameItem createFromParcel(Parcel in) {
            return new TenCentZoneGameItem(in);
        }

        @Override
        public TenCentZoneGameItem[] newArray(int size) {
            return new TenCentZoneGameItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(game, flags);
        dest.writeParcelable(tencentInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
