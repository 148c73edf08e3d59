/*
 * Wraps one GameVoucherList in a Parcelable built on BaseMoreInfo. The parent's fields travel
 * first and the nested object after, in both directions. The only constructor takes a Parcel, so
 * instances of this class come from CREATOR.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

/**
 * 我的礼券信息
 */
public class MyGameVoucherListInfo extends BaseMoreInfo {
    public GameVoucherList data;


    protected MyGameVoucherListInfo(Parcel in) {
        super(in);
        // The GameVoucherList class loader lets readParcelable find the nested type's CREATOR; a
        // null written by writeParcelable reads back as null.
        data = in.readParcelable(GameVoucherList.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyGameVoucherListInfo> CREATOR = new Creator<MyGameVoucherListInfo>() {

        @Override
        public MyGameVoucherListInfo createFromParcel(Parcel source) {
            return new MyGameVoucherListInfo(source);
        }

        @Override
        public MyGameVoucherListInfo[] newArray(int size) {
            return new MyGameVoucherListInfo[size];
        }
    };
}
