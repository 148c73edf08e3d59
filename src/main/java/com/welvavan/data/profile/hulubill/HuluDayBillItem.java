/*
 * A single day's credit line: a type flag, a short date label, the day's total and the balance
 * after it, written to and read from a Parcel in that order.
 */
package com.welvavan.data.profile.hulubill;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 每天账单详情条目
 */
public class HuluDayBillItem implements Parcelable {

    /**
     * 0积分统计、1积分日志
     */
    public int type;
    public String date;    // 如 "06-05"

    /**
     * 当天累计
     */
    public int totalOperateCount;
    public int creditsAfter;

    /**
     * Returns true only for type 0; a log entry with type 1 gives false.
     */
    public boolean isBill() {
        return type == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Wire order is type, date, totalOperateCount, creditsAfter; the constructor and
     * readFromParcel read the same sequence, so adding a field means editing all three places in
     * step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.date);
        dest.writeInt(this.totalOperateCount);
        dest.writeInt(this.creditsAfter);
    }

    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        this.date = source.readString();
        this.totalOperateCount = source.readInt();
        this.creditsAfter = source.readInt();
    }

    public HuluDayBillItem() {
    }

    protected HuluDayBillItem(Parcel in) {
        this.type = in.readInt();
        this.date = in.readString();
        this.totalOperateCount = in.readInt();
        this.creditsAfter = in.readInt();
    }

    public static final Parcelable.Creator<HuluDayBillItem> CREATOR = new Parcelable.Creator<HuluDayBillItem>() {
        @Override
        public HuluDayBillItem createFromParcel(Parcel source) {
            return new HuluDayBillItem(source);
        }

        @Override
        public HuluDayBillItem[] newArray(int size) {
            return new HuluDayBillItem[size];
        }
    };
}
