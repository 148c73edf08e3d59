/*
 * Carries a list of per-day credit items on top of BaseInfo, serialized as the BaseInfo fields
 * followed by a typed list of HuluDayBillItem.
 */
package com.welvavan.data.profile.hulubill;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

/**
 * 返回的是一个星期内的每天的登录积分信息
 */
public class HuluDayBill extends BaseInfo {

    public List<HuluDayBillItem> credits;

    public HuluDayBill() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.credits);
    }

    /**
     * Reads only the list, so the Parcel must sit just past the BaseInfo fields; the existing list
     * is replaced, not extended.
     */
    public void readFromParcel(Parcel source) {
        this.credits = source.createTypedArrayList(HuluDayBillItem.CREATOR);
    }

    /**
     * Order matters: super reads the BaseInfo fields before the list is read.
     */
    protected HuluDayBill(Parcel in) {
        super(in);
        this.credits = in.createTypedArrayList(HuluDayBillItem.CREATOR);
    }

    public static final Parcelable.Creator<HuluDayBill> CREATOR = new Parcelable.Creator<HuluDayBill>() {
        @Override
        public HuluDayBill createFromParcel(Parcel source) {
            return new HuluDayBill(source);
        }

        @Override
        public HuluDayBill[] newArray(int size) {
            return new HuluDayBill[size];
        }
    };
}
