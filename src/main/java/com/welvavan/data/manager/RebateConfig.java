/*
 * Holds three strings and moves them through Android Parcels in a fixed order. readFromParcel
 * refills an existing instance and the Parcel constructor builds a new one, and both read the same
 * three strings in writeToParcel's order.
 */
package com.welvavan.data.manager;

import android.os.Parcel;
import android.os.Parcelable;

public class RebateConfig implements Parcelable{
    public String activityDetailUrl;// 活动说明
    public String applyUrl; // 申请页面
    public String applyRecordUrl; // 申请记录

    public RebateConfig() {
    }

    /**
     * There is no superclass data here, so the same Parcel layout works both for refilling in
     * place and for building a new object; a null string reads back as null.
     */
    public void readFromParcel(Parcel in) {
        this.activityDetailUrl = in.readString();
        this.applyUrl = in.readString();
        this.applyRecordUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityDetailUrl);
        dest.writeString(this.applyUrl);
        dest.writeString(this.applyRecordUrl);
    }

    protected RebateConfig(Parcel in) {
        this.activityDetailUrl = in.readString();
        this.applyUrl = in.readString();
        this.applyRecordUrl = in.readString();
    }

    public static final Creator<RebateConfig> CREATOR = new Creator<RebateConfig>() {
        @Override
        public RebateConfig createFromParcel(Parcel source) {
            return new RebateConfig(source);
        }

        @Override
        public RebateConfig[] newArray(int size) {
            return new RebateConfig[size];
        }
    };
}
