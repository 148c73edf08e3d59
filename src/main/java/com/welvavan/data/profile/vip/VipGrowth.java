/*
 * Holds one growth record: a long time, an int growth value, a double amount and a text
 * description. It parcels them through writeToParcel and rebuilds them through the Parcel
 * constructor via CREATOR.
 */
package com.welvavan.data.profile.vip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会员成长信息
 */
public class VipGrowth implements Parcelable {
    /**
     * 时间
     */
    public long createTime;
    /**
     * 成长值
     */
    public int growth;
    /**
     * 金额
     */
    public double money;
    /**
     * 其他,描述
     */
    public String desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is long, int, double, String, and the constructor reads the same sequence, so
        // a new field must be appended in both places.
        dest.writeLong(this.createTime);
        dest.writeInt(this.growth);
        dest.writeDouble(this.money);
        dest.writeString(this.desc);
    }

    public VipGrowth() {
    }

    protected VipGrowth(Parcel in) {
        this.createTime = in.readLong();
        this.growth = in.readInt();
        this.money = in.readDouble();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<VipGrowth> CREATOR = new Parcelable.Creator<VipGrowth>() {
        @Override
        public VipGrowth createFromParcel(Parcel source) {
            return new VipGrowth(source);
        }

        @Override
        public VipGrowth[] newArray(int size) {
            return new VipGrowth[size];
        }
    };
}
