/*
 * Carries one game's id, name, gift count and image in Parcelable form. The Parcel constructor
 * reads the four fields in the same order, and with the same int and String reads, that
 * writeToParcel uses for its writes. CREATOR calls that constructor when a parcel is unpacked.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏礼包集合实体类
 */
public class ProductGameInfoList implements Parcelable {
    public int gameId;
    public String gameName;
    public int giftTotal;
    public String gameImg;

    protected ProductGameInfoList(Parcel in) {
        gameId = in.readInt();
        gameName = in.readString();
        giftTotal = in.readInt();
        gameImg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(gameName);
        dest.writeInt(giftTotal);
        dest.writeString(gameImg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProductGameInfoList> CREATOR = new Parcelable.Creator<ProductGameInfoList>() {
        @Override
        public ProductGameInfoList createFromParcel(Parcel in) {
            return new ProductGameInfoList(in);
        }

        @Override
        public ProductGameInfoList[] newArray(int size) {
            return new ProductGameInfoList[size];
        }
    };
}
