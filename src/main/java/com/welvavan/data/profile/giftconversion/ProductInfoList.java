/*
 * Describes one exchangeable item, its points price, its stock and its optional sub-items in
 * Parcelable form. The Parcel constructor mirrors writeToParcel field by field: first fourteen
 * scalar fields, then the sub-item list. A change to either method must therefore be made to both
 * at the same position.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 物品集合实体类
 */
public class ProductInfoList implements Parcelable {
    public int productId;
    /**
     * Held as an int here, while SubProductInfo keeps its credits as a long.
     */
    public int credits;
    public String convert;
    public String desc;
    public String reserveTitle;
    public String reserveTitleColor;//索引码颜色
    public int isCash;
    public int hasSub;//是否有多个子项
    public String name;
    public String icon;
    public String originalImg;
    public int cashType;
    public int limitCount;//库存数量
    /**
     * Kept as a String, so a check must compare text, as SubProductInfo.isAvailable does with "1".
     */
    public String isUse;//是否能够兑换  1 是 0 否
    public List<SubProductInfo> subProductList;//包含的子项数据

    protected ProductInfoList(Parcel in) {
        productId = in.readInt();
        credits = in.readInt();
        convert = in.readString();
        desc = in.readString();
        reserveTitle = in.readString();
        reserveTitleColor = in.readString();
        isCash = in.readInt();
        hasSub = in.readInt();
        name = in.readString();
        icon = in.readString();
        originalImg = in.readString();
        cashType = in.readInt();
        limitCount = in.readInt();
        isUse = in.readString();
        // createTypedArrayList rebuilds each element with SubProductInfo.CREATOR; a list written
        // as null comes back as null, and an empty list comes back as an empty ArrayList.
        subProductList = in.createTypedArrayList(SubProductInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeInt(credits);
        dest.writeString(convert);
        dest.writeString(desc);
        dest.writeString(reserveTitle);
        dest.writeString(reserveTitleColor);
        dest.writeInt(isCash);
        dest.writeInt(hasSub);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(originalImg);
        dest.writeInt(cashType);
        dest.writeInt(limitCount);
        dest.writeString(isUse);
        dest.writeTypedList(subProductList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProductInfoList> CREATOR = new Parcelable.Creator<ProductInfoList>() {
        @Override
        public ProductInfoList createFromParcel(Parcel in) {
            return new ProductInfoList(in);
        }

        @Override
        public ProductInfoList[] newArray(int size) {
            return new ProductInfoList[size];
        }
    };
}
