/*
 * Holds one reported event as four strings and lets Android pass it across process or component
 * boundaries through a Parcel. writeToParcel writes the fields in a fixed order and the Parcel
 * constructor reads them back in that same order, so a new field must be added to both at the same
 * position.
 */
package com.welvavan.statistics.iaa;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 曝光点击事件类
 */
public class HlxIaaClickInfo implements Parcelable {

    public String eventType;            // 事件类型
    public String eventData;  //事件数据
    public String eventTime;        // 事件时间
    public String bizKey;         //唯一bisKey

    public HlxIaaClickInfo(String eventType, String eventData, String eventTime, String bizKey) {
        this.eventType = eventType;
        this.eventData = eventData;
        this.eventTime = eventTime;
        this.bizKey = bizKey;
    }
    /**
     * Reads must match the write order in writeToParcel exactly, or the fields end up swapped.
     */
    protected HlxIaaClickInfo(Parcel in) {
        eventType = in.readString();
        eventData = in.readString();
        eventTime = in.readString();
        bizKey = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventType);
        dest.writeString(eventData);
        dest.writeString(eventTime);
        dest.writeString(bizKey);
    }
    /**
     * Required by Parcelable; rebuilds single instances and sized arrays from parcels.
     */
    public static final Creator<HlxIaaClickInfo> CREATOR = new Creator<HlxIaaClickInfo>() {
        @Override
        public HlxIaaClickInfo createFromParcel(Parcel in) {
            return new HlxIaaClickInfo(in);
        }
        @Override
        public HlxIaaClickInfo[] newArray(int size) {
            return new HlxIaaClickInfo[size];
        }
    };
}
