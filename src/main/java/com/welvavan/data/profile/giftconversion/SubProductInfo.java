/*
 * Describes one sub-item of a product for parceling, with the same layout as ProductInfoList apart
 * from seq and a long credits. writeToParcel and the Parcel constructor handle the ten fields in
 * one shared order. isAvailable turns the isUse text into a boolean.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 物品子项实体类
 */
public class SubProductInfo implements Parcelable {
    public int productId;
    public long credits;
    public String convert;
    public String desc;
    public String reserveTitle;
    public String reserveTitleColor;//索引码颜色
    public int isCash;
    public int seq;
    public int limitCount;//库存数量
    public String isUse;//是否能够兑换  1 是 0 否
    /**
     * Matches the text "1" exactly, so "0", " 1" or a null isUse all give false; calling equals on
     * the literal avoids a NullPointerException when isUse is null.
     */
    public boolean isAvailable() {
        return "1".equals(isUse);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    protected SubProductInfo(Parcel in) {
        productId = in.readInt();
        // Must be read with readLong to pair with writeLong; readInt would take only part of the
        // value and shift every later field.
        credits = in.readLong();
        convert = in.readString();
        desc = in.readString();
        reserveTitle = in.readString();
        reserveTitleColor = in.readString();
        isCash = in.readInt();
        seq = in.readInt();
        limitCount = in.readInt();
        isUse = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeLong(credits);
        dest.writeString(convert);
        dest.writeString(desc);
        dest.writeString(reserveTitle);
        dest.writeString(reserveTitleColor);
        dest.writeInt(isCash);
        dest.writeInt(seq);
        dest.writeInt(limitCount);
        dest.writeString(isUse);
    }

    public static final Parcelable.Creator<SubProductInfo> CREATOR = new Parcelable.Creator<SubProductInfo>() {
        @Override
        public SubProductInfo createFromParcel(Parcel in) {
            return new SubProductInfo(in);
        }

        @Override
        public SubProductInfo[] newArray(int size) {
            return new SubProductInfo[size];
        }
    };
}
