/*
 * Carries one VIP coupon's two int amounts and three text fields, and flattens them into an
 * Android Parcel and back. writeToParcel and the Parcel constructor must list the fields in the
 * same order. CREATOR is the entry point Android uses to rebuild instances or arrays of them.
 */
package com.welvavan.data.profile.vip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VIP优惠券
 */
public class VipCoupon implements Parcelable {
    public int doorsill;
    /**
     * 抵扣
     */
    public int decrease;
    public String title;
    /**
     * 使用说明
     */
    public String detail;
    /**
     * 限制文案
     */
    public String limit;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is doorsill, decrease, title, detail, limit, and it must match the read order in
        // the Parcel constructor exactly.
        dest.writeInt(this.doorsill);
        dest.writeInt(this.decrease);
        dest.writeString(this.title);
        dest.writeString(this.detail);
        dest.writeString(this.limit);
    }

    public VipCoupon() {
    }

    /**
     * Reads the fields in the sequence writeToParcel wrote them. A string field that was null when
     * written comes back null.
     */
    protected VipCoupon(Parcel in) {
        this.doorsill = in.readInt();
        this.decrease = in.readInt();
        this.title = in.readString();
        this.detail = in.readString();
        this.limit = in.readString();
    }

    public static final Parcelable.Creator<VipCoupon> CREATOR = new Parcelable.Creator<VipCoupon>() {
        @Override
        public VipCoupon createFromParcel(Parcel source) {
            return new VipCoupon(source);
        }

        @Override
        public VipCoupon[] newArray(int size) {
            return new VipCoupon[size];
        }
    };
}
