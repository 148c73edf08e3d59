/*
 * Holds a bill snapshot made of two nested parcelable parts: a per-day credits summary with its
 * date range, and one day's detailed credit entries. Each of the three classes writes its fields
 * to a Parcel and reads them back in the same fixed order. Reading goes through either the
 * protected Parcel constructor used by its CREATOR or readFromParcel on an existing instance. The
 * outer object writes its BaseInfo part first, then the day summary, then the day detail.
 */
package com.welvavan.data.profile.hulubill;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

/**
 * 账单数据（默认为本周 包括本日积分变动信息）
 */
public class HuluBillDefault extends BaseInfo {

    public BillDayInfo creditsDayInfo;//每天积分统计
    public BillDayDetailInfo creditsDetailInfo;//当天明细（默认本日）

    /**
     * Per-day summary over the range bounded by startDate and endDate; the list is written as a
     * typed list, so each item is flattened through HuluDayBillItem without storing a class name.
     */
    public static class BillDayInfo implements Parcelable {

        public int day;
        public long startDate;
        public long endDate;
        public List<HuluDayBillItem> creditsDayLogInfos;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here is the wire format: day, startDate, endDate, then the list; the
         * constructor and readFromParcel read the same order, so any change must be made in all
         * three places.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.day);
            dest.writeLong(this.startDate);
            dest.writeLong(this.endDate);
            dest.writeTypedList(this.creditsDayLogInfos);
        }

        /**
         * Refills an existing instance from a Parcel positioned at its first field, replacing the
         * list with a newly built one rather than appending to it.
         */
        public void readFromParcel(Parcel source) {
            this.day = source.readInt();
            this.startDate = source.readLong();
            this.endDate = source.readLong();
            this.creditsDayLogInfos = source.createTypedArrayList(HuluDayBillItem.CREATOR);
        }

        public BillDayInfo() {
        }

        protected BillDayInfo(Parcel in) {
            this.day = in.readInt();
            this.startDate = in.readLong();
            this.endDate = in.readLong();
            this.creditsDayLogInfos = in.createTypedArrayList(HuluDayBillItem.CREATOR);
        }

        public static final Parcelable.Creator<BillDayInfo> CREATOR = new Parcelable.Creator<BillDayInfo>() {
            @Override
            public BillDayInfo createFromParcel(Parcel source) {
                return new BillDayInfo(source);
            }

            @Override
            public BillDayInfo[] newArray(int size) {
                return new BillDayInfo[size];
            }
        };
    }

    /**
     * One day's detail entries, keyed by currentDate; serialized as that long followed by the
     * typed list of HuluDayBillDetailItem.
     */
    public static class BillDayDetailInfo implements Parcelable {

        public long currentDate;
        public List<HuluDayBillDetailItem> userCreditsInfos;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.currentDate);
            dest.writeTypedList(this.userCreditsInfos);
        }

        public void readFromParcel(Parcel source) {
            this.currentDate = source.readLong();
            this.userCreditsInfos = source.createTypedArrayList(HuluDayBillDetailItem.CREATOR);
        }

        public BillDayDetailInfo() {
        }

        protected BillDayDetailInfo(Parcel in) {
            this.currentDate = in.readLong();
            this.userCreditsInfos = in.createTypedArrayList(HuluDayBillDetailItem.CREATOR);
        }

        public static final Parcelable.Creator<BillDayDetailInfo> CREATOR = new Parcelable.Creator<BillDayDetailInfo>() {
            @Override
            public BillDayDetailInfo createFromParcel(Parcel source) {
                return new BillDayDetailInfo(source);
            }

            @Override
            public BillDayDetailInfo[] newArray(int size) {
                return new BillDayDetailInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores each nested class name before its fields, so readParcelable can
        // rebuild the right type with the given class loader; a null part is written as null and
        // read back as null.
        dest.writeParcelable(this.creditsDayInfo, flags);
        dest.writeParcelable(this.creditsDetailInfo, flags);
    }

    /**
     * Reads only the two nested parts, so the Parcel must already be positioned past the BaseInfo
     * fields that writeToParcel puts first.
     */
    public void readFromParcel(Parcel source) {
        this.creditsDayInfo = source.readParcelable(BillDayInfo.class.getClassLoader());
        this.creditsDetailInfo = source.readParcelable(BillDayDetailInfo.class.getClassLoader());
    }

    public HuluBillDefault() {
    }

    /**
     * Must consume the Parcel in writeToParcel's order: BaseInfo fields via super, then the day
     * summary, then the day detail.
     */
    protected HuluBillDefault(Parcel in) {
        super(in);
        this.creditsDayInfo = in.readParcelable(BillDayInfo.class.getClassLoader());
        this.creditsDetailInfo = in.readParcelable(BillDayDetailInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<HuluBillDefault> CREATOR = new Parcelable.Creator<HuluBillDefault>() {
        @Override
        public HuluBillDefault createFromParcel(Parcel source) {
            return new HuluBillDefault(source);
        }

        @Override
        public HuluBillDefault[] newArray(int size) {
            return new HuluBillDefault[size];
        }
    };
}
