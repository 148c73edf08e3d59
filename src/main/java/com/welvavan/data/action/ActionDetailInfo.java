/*
 * Wraps one ActionInfo under the fields of BaseInfo so a detail response can be passed through a
 * Parcel or Bundle; the superclass part is written and read first, then the nested activity.
 */
package com.welvavan.data.action;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

/**
 * 活动详情
 */
public class ActionDetailInfo extends BaseInfo {
    public ActionInfo activity;// 活动数据

    public ActionDetailInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { // 序列化类
        super.writeToParcel(dest, flags);
        // Written as a nested Parcelable with its class name, so a null activity comes back as
        // null on the reading side.
        dest.writeParcelable(activity, flags);
    }

    protected ActionDetailInfo(Parcel in) { // bundle传递
        super(in);
        this.activity = in.readParcelable(ActionInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionDetailInfo> CREATOR = new Creator<ActionDetailInfo>() {
        @Override
        public ActionDetailInfo createFromParcel(Parcel source) {
            return new ActionDetailInfo(source);
        }

        @Override
        public ActionDetailInfo[] newArray(int size) {
            return new ActionDetailInfo[size];
        }
    };
}
