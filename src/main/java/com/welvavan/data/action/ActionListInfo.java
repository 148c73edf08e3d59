/*
 * Holds one page of ActionInfo items on top of BaseMoreInfo's fields and carries them through a
 * Parcel, superclass data first, then the list.
 */
package com.welvavan.data.action;

import android.os.Parcel;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

/**
 * 活动列表，仅是一个BaseMoreInfo，其中用到了ActionInfo
 */
public class ActionListInfo extends BaseMoreInfo {

    public List<ActionInfo> list;

    public ActionListInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { // 序列化类
        super.writeToParcel(dest, flags);
        // writeTypedList writes a count then each item without its class name, so the reader must
        // use ActionInfo.CREATOR; a null list is written as -1 and read back as null.
        dest.writeTypedList(list);
    }

    protected ActionListInfo(Parcel in) { // bundle传递
        super(in);
        this.list = in.createTypedArrayList(ActionInfo.CREATOR);
    }

    public static final Creator<ActionListInfo> CREATOR = new Creator<ActionListInfo>() {
        @Override
        public ActionListInfo createFromParcel(Parcel source) {
            return new ActionListInfo(source);
        }

        @Override
        public ActionListInfo[] newArray(int size) {
            return new ActionListInfo[size];
        }
    };
}
