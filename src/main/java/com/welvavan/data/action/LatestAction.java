/*
 * Wraps the newest ActionInfo under BaseInfo's fields so it can be passed in a Bundle; the base
 * data is written and read before the nested activity.
 */
package com.welvavan.data.action;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

/**
 * 最新活动
 */
public class LatestAction extends BaseInfo {

    public ActionInfo newActivity;// 最新的活动

    public LatestAction() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { // 序列化类
        super.writeToParcel(dest, flags);
        dest.writeParcelable(newActivity, flags);
    }

    protected LatestAction(Parcel in) { // bundle传递
        super(in);
        // Uses ActionInfo's class loader to find its CREATOR; a null newActivity written by
        // writeParcelable comes back as null.
        this.newActivity = in.readParcelable(ActionInfo.class.getClassLoader());
    }

    public static final Creator<LatestAction> CREATOR = new Creator<LatestAction>() {
        @Override
        public LatestAction createFromParcel(Parcel source) {
            return new LatestAction(source);
        }

        @Override
        public LatestAction[] newArray(int size) {
            return new LatestAction[size];
        }
    };
}
