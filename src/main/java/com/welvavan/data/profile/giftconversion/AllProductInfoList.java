/*
 * Bundles an int structType with two nested parcelable objects, a game list and a product list,
 * and carries them through an Android Parcel.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

public class AllProductInfoList extends BaseMoreInfo
{
    public int structType;
    public ProductGameInfoList gameInfo;
    public ProductInfoList productInfo;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.structType);
        // writeParcelable stores each nested object's class name with its data, so a null field is
        // allowed and reads back as null.
        dest.writeParcelable(this.gameInfo, flags);
        dest.writeParcelable(this.productInfo, flags);
    }

    protected AllProductInfoList(Parcel in)
    {
        this.structType = in.readInt();
        // Each read passes the class loader of the expected type so the written class can be
        // found; reads follow the write order of int, game info, then product info.
        this.gameInfo = in.readParcelable(ProductGameInfoList.class.getClassLoader());
        this.productInfo = in.readParcelable(ProductInfoList.class.getClassLoader());
    }

    public static final Parcelable.Creator<AllProductInfoList> CREATOR = new Parcelable.Creator<AllProductInfoList>()
    {
        @Override
        public AllProductInfoList createFromParcel(Parcel source)
        {
            return new AllProductInfoList(source);
        }

        @Override
        public AllProductInfoList[] newArray(int size)
        {
            return new AllProductInfoList[size];
        }
    };
}
