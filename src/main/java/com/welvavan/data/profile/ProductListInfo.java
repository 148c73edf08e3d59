/*
 * Wraps a product list response: the user's credits and the ProductItmInfo entries, on top of
 * BaseInfo's fields, with Parcel support. Writing goes BaseInfo first, then the user, then the
 * products. The Parcel constructor must read in exactly that order.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class ProductListInfo extends BaseInfo implements Parcelable{

	/**
	 * status is not declared in this class, so this sets the field inherited from BaseInfo.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public List<ProductItmInfo> getProducts() {
		return products;
	}

	public void setProducts(List<ProductItmInfo> products) {
		this.products = products;
	}

	public UserCredits getUser() {
		return user;
	}

	public void setUser(UserCredits user) {
		this.user = user;
	}

	private UserCredits user;
	private List<ProductItmInfo> products;
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.user, i);
        parcel.writeTypedList(this.products);
    }

    public ProductListInfo() {
    }

    protected ProductListInfo(Parcel in) {
        super(in);
        this.user = in.readParcelable(UserCredits.class.getClassLoader());
        // Comes back null if a null list was written, not as an empty list.
        this.products = in.createTypedArrayList(ProductItmInfo.CREATOR);
    }

    public static final Parcelable.Creator<ProductListInfo> CREATOR = new Parcelable.Creator<ProductListInfo>() {
        public ProductListInfo readProductList(Parcel source) {
            return new ProductListInfo(source);
        }

        public ProductListInfo[] newProductListArray(int size) {
            return new ProductListInfo[size];
        }

		@Override
		public ProductListInfo createFromParcel(Parcel source) {
			return readProductList(source);
		}

		@Override
		public ProductListInfo[] newArray(int size) {
			return newProductListArray(size);
		}
    };

}
