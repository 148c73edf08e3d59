/*
 * Describes one reserved game (id, title, release date, category, logo and booking status). It
 * writes these to a Parcel field by field, with no parent-class data.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预约资源
 */
public class SubscribeInfo implements Parcelable {
    /** 游戏id */
    public long appId;
    /** 游戏标题 */
    public String title;
    /** 游戏发行上线时间 */
    public String publishDate;
    /** 所属分类名称 */
    public String categoryName;
    /** 游戏logo */
    public String appLogo;
    /** 预约状态 */
    public int bookStatus;

    public SubscribeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: a long appId, four strings, then the int bookStatus. The
        // Parcel constructor reads in the same sequence, so a field added to one side must be
        // added at the same position in the other.
        dest.writeLong(this.appId);
        dest.writeString(this.title);
        dest.writeString(this.publishDate);
        dest.writeString(this.categoryName);
        dest.writeString(this.appLogo);
        dest.writeInt(this.bookStatus);
    }

    protected SubscribeInfo(Parcel in) {
        this.appId = in.readLong();
        this.title = in.readString();
        this.publishDate = in.readString();
        this.categoryName = in.readString();
        this.appLogo = in.readString();
        this.bookStatus = in.readInt();
    }

    public static final Parcelable.Creator<SubscribeInfo> CREATOR = new Parcelable.Creator<SubscribeInfo>() {
        @Override
        public SubscribeInfo createFromParcel(Parcel source) {
            return new SubscribeInfo(source);
        }

        @Override
        public SubscribeInfo[] newArray(int size) {
            return new SubscribeInfo[size];
        }
    };
}
