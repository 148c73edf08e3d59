/*
 * Holds one activity and lets it travel between screens as a Parcelable. writeToParcel and the
 * Parcel constructor handle the twelve fields in the same sequence, which is not their declaration
 * order: voice and the two custom icons come last, so a new field must be added at the same spot
 * on both sides.
 */
package com.welvavan.data.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单个活动
 */
public class ActionInfo implements Parcelable {

    public long id; // 当前活动Id
    public String title; // 标题
    public String synopsis; // 描述
    public String picture_url; // 图片地址
    public String customBackIcon; // 活动页返回图标
    public String customShareIcon; // 活动页分享图标
    public String voice; //  分享话语
    public int type; // 类别
    public String jump_mode; // 跳转
    public long startTime; // 开始时间
    public long endTime; // 结束时间
    public int activityStatus; // 活动状态

    public ActionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { // 序列化类
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(synopsis);
        dest.writeString(picture_url);
        dest.writeInt(type);
        dest.writeString(jump_mode);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(activityStatus);
        // voice is written after activityStatus, not beside the other strings, and the reader
        // expects it at that same position.
        dest.writeString(voice);
        dest.writeString(customBackIcon);
        dest.writeString(customShareIcon);
    }

    /**
     * Mirror of writeToParcel; every read type must match the written one, long for id and the two
     * times, int for type and status.
     */
    protected ActionInfo(Parcel in) { // bundle传递
        this.id = in.readLong();
        this.title = in.readString();
        this.synopsis = in.readString();
        this.picture_url = in.readString();
        this.type = in.readInt();
        this.jump_mode = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.activityStatus = in.readInt();
        this.voice = in.readString();
        this.customBackIcon = in.readString();
        this.customShareIcon = in.readString();
    }

    public static final Creator<ActionInfo> CREATOR = new Creator<ActionInfo>() {
        @Override
        public ActionInfo createFromParcel(Parcel source) {
            return new ActionInfo(source);
        }

        @Override
        public ActionInfo[] newArray(int size) {
            return new ActionInfo[size];
        }
    };
}
