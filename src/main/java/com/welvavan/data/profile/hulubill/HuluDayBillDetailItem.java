/*
 * One credit entry for a day, with a type flag, an id, action text, time text and a credit count,
 * flattened to a Parcel as five fields in declaration order.
 */
package com.welvavan.data.profile.hulubill;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 月分日期账单条目
 */
public class HuluDayBillDetailItem implements Parcelable {

    /**
     * 0积分统计、1积分日志
     */
    public int type;
    public long id;
    /**
     * 操作描述
     */
    public String actionType;
    /**
     * 时间
     */
    public String time;

    /**
     * 当天累计
     */
    public int operateCount;//how many credits

    /**
     * True only when type is 0; 1 and any other value give false, so summary rows can be told
     * apart from log rows in the same list.
     */
    public boolean isBill() {
        return type == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order type, id, actionType, time, operateCount must match both the Parcel
     * constructor and readFromParcel; a mismatch would shift every later field, and null strings
     * come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.id);
        dest.writeString(this.actionType);
        dest.writeString(this.time);
        dest.writeInt(this.operateCount);
    }

    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        this.id = source.readLong();
        this.actionType = source.readString();
        this.time = source.readString();
        this.operateCount = source.readInt();
    }

    public HuluDayBillDetailItem() {
    }

    protected HuluDayBillDetailItem(Parcel in) {
        this.type = in.readInt();
        this.id = in.readLong();
        this.actionType = in.readString();
        this.time = in.readString();
        this.operateCount = in.readInt();
    }

    public static final Parcelable.Creator<HuluDayBillDetailItem> CREATOR = new Parcelable.Creator<HuluDayBillDetailItem>() {
        @Override
        public HuluDayBillDetailItem createFromParcel(Parcel source) {
            return new HuluDayBillDetailItem(source);
        }

        @Override
        public HuluDayBillDetailItem[] newArray(int size) {
            return new HuluDayBillDetailItem[size];
        }
    };
}
