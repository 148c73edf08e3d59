/*
 * Groups a banner's id, name and structType with the user's points and three product lists for
 * parceling. The Parcel constructor reads in the order writeToParcel writes: three scalar fields,
 * the user, then allProductInfoList, productGameInfoList and productInfoList, each rebuilt by its
 * element type's CREATOR. Because the lists are read back to back, a change in one element type's
 * layout shifts every read after it.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

/**
 * 兑换切换数据实体类
 */
public class ProductsInfo extends BaseMoreInfo {
    public int bannerId;
    public String bannerName;//导航栏对应名字
    public int structType;//声明不同导航
    public UserCredits user;
    public List<AllProductInfoList> allProductInfoList;
    public List<ProductGameInfoList> productGameInfoList;
    public List<ProductInfoList> productInfoList;

    protected ProductsInfo(Parcel in) {
        bannerId = in.readInt();
        bannerName = in.readString();
        structType = in.readInt();
        // Passing the class loader of UserCredits lets readParcelable resolve the stored class
        // name; a null user written by writeParcelable reads back as null.
        user = in.readParcelable(UserCredits.class.getClassLoader());
        allProductInfoList = in.createTypedArrayList(AllProductInfoList.CREATOR);
        productGameInfoList = in.createTypedArrayList(ProductGameInfoList.CREATOR);
        productInfoList = in.createTypedArrayList(ProductInfoList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bannerId);
        dest.writeString(bannerName);
        dest.writeInt(structType);
        dest.writeParcelable(user, flags);
        dest.writeTypedList(allProductInfoList);
        dest.writeTypedList(productGameInfoList);
        dest.writeTypedList(productInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProductsInfo> CREATOR = new Parcelable.Creator<ProductsInfo>() {
        @Override
        public ProductsInfo createFromParcel(Parcel in) {
            return new ProductsInfo(in);
        }

        @Override
        public ProductsInfo[] newArray(int size) {
            return new ProductsInfo[size];
        }
    };
}
