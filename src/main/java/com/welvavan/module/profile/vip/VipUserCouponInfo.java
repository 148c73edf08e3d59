/*
 * Carries one page of VIP coupons on top of the paging fields of BaseMoreInfo. It can be filled
 * from the coupon JSON response or rebuilt from a Parcel. The write and read code must handle the
 * superclass fields first, then the list.
 */
package com.welvavan.module.profile.vip;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.profile.vip.VipCoupon;
import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class VipUserCouponInfo
        extends BaseMoreInfo
{

    /**
     * Starts as an empty list, so an instance built with the no-arg constructor and never filled
     * still returns an empty page.
     */
    private List<VipCoupon> couponList = new ArrayList<>();

    /**
     * Returns a copy, so callers can change the returned list without changing this object.
     */
    public List<VipCoupon> getCouponList()
    {
        return new ArrayList<>(couponList);
    }


    public VipUserCouponInfo()
    {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields; the Parcel constructor reads in that same order.
        dest.writeTypedList(this.couponList);
    }


    protected VipUserCouponInfo(Parcel in)
    {
        super(in);
        // Rebuilds each coupon through VipCoupon.CREATOR. This must stay in step with the write
        // above, or every later read would be shifted.
        this.couponList = in.createTypedArrayList(VipCoupon.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


    public static final Parcelable.Creator<VipUserCouponInfo> CREATOR = new Parcelable.Creator<VipUserCouponInfo>()
    {

        @Override
        public VipUserCouponInfo createFromParcel(Parcel source)
        {
            return new VipUserCouponInfo(source);
        }


        @Override
        public VipUserCouponInfo[] newArray(int size)
        {
            return new VipUserCouponInfo[size];
        }

    };

}
