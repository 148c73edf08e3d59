/*
 * Wraps a list of ProductsInfo entries for parceling. writeToParcel writes that list as a typed
 * list, and the Parcel constructor rebuilds it with ProductsInfo.CREATOR. Each element therefore
 * passes through ProductsInfo's own write and read in turn.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

/**
 * 物品详细数据
 */
public class ProductsBean extends BaseInfo {

    public List<ProductsInfo> products;

    protected ProductsBean(Parcel in) {
        products = in.createTypedArrayList(ProductsInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(products);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProductsBean> CREATOR = new Parcelable.Creator<ProductsBean>() {
        @Override
        public ProductsBean createFromParcel(Parcel in) {
            return new ProductsBean(in);
        }

        @Override
        public ProductsBean[] newArray(int size) {
            return new ProductsBean[size];
        }
    };
}
