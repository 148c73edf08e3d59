/*
 * Holds one page of a day's detailed credit entries, with page counters, a single total entry and
 * the day's date. It is serialized as the BaseInfo fields, then the list, the two page numbers,
 * the total entry as a parcelable with its class name, and the date.
 */
package com.welvavan.data.profile.hulubill;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

/**
 * 单天详细账单
 */
public class HuluDayDetailBill extends BaseInfo {

    public List<HuluDayBillDetailItem> userCreditsList;
    public int currentPage;
    public int totalPage;
    /**
     * Written with writeParcelable, so it may be null and is restored with HuluDayBillDetailItem's
     * class loader.
     */
    public HuluDayBillDetailItem totalUserCreditsInfo;
    public long currentDate;

    public HuluDayDetailBill() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.userCreditsList);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.totalPage);
        dest.writeParcelable(this.totalUserCreditsInfo, flags);
        dest.writeLong(this.currentDate);
    }

    /**
     * Reads in writeToParcel's exact order; there is no readFromParcel here, so an instance is
     * filled from a Parcel only through CREATOR.
     */
    protected HuluDayDetailBill(Parcel in) {
        super(in);
        this.userCreditsList = in.createTypedArrayList(HuluDayBillDetailItem.CREATOR);
        this.currentPage = in.readInt();
        this.totalPage = in.readInt();
        this.totalUserCreditsInfo = in.readParcelable(HuluDayBillDetailItem.class.getClassLoader());
        this.currentDate = in.readLong();
    }

    public static final Parcelable.Creator<HuluDayDetailBill> CREATOR = new Parcelable.Creator<HuluDayDetailBill>() {
        @Override
        public HuluDayDetailBill createFromParcel(Parcel source) {
            return new HuluDayDetailBill(source);
        }

        @Override
        public HuluDayDetailBill[] newArray(int size) {
            return new HuluDayDetailBill[size];
        }
    };
}
