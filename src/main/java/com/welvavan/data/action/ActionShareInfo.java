/*
 * Adds one result string to BaseInfo's fields and carries both through a Parcel, base fields
 * first.
 */
package com.welvavan.data.action;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

/**
 * 活动分享
 */
public class ActionShareInfo extends BaseInfo {

    public String result;//结果

    public ActionShareInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { // 序列化类
        super.writeToParcel(dest, flags);
        // result may be null; writeString and readString keep null as null, and it must stay after
        // the superclass data so the Parcel constructor reads it at the same position.
        dest.writeString(result);
    }

    protected ActionShareInfo(Parcel in) { // bundle传递
        super(in);
        this.result = in.readString();
    }

    public static final Creator<ActionShareInfo> CREATOR = new Creator<ActionShareInfo>() {
        @Override
        public ActionShareInfo createFromParcel(Parcel source) {
            return new ActionShareInfo(source);
        }

        @Override
        public ActionShareInfo[] newArray(int size) {
            return new ActionShareInfo[size];
        }
    };
}
