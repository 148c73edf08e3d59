/*
 * Describes a gift package and its claim state as a flat Parcelable with no BaseInfo parent, so it
 * carries none of the superclass fields the other models write. The integer codes isGet, giftType,
 * giftChannel and postStyle are tested through small predicate methods instead of being compared
 * where they are used. Its nineteen fields are parceled in one fixed order shared by writeToParcel
 * and the Parcel constructor.
 */
package com.welvavan.module.area;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼包信息
 */
public class GiftPkgInfo implements Parcelable {
    public int id;
    public int appId;
    public String icon;//图标
    public String img;//图片
    public int isGet;
    public String giftName;
    public String giftNotice;
    public String giftDetail;
    public int giftRemain;
    public long biginTime;
    public long endTime;
    public long updateTime;
    public long createTime;
    public long postId;
    public int postStyle;
    public String postLinkTitle;
    public int giftType;//1:无限制
    public int giftChannel;    //1:SDK
    public String condition; //领取礼包介绍

    @Override
    public String toString() {
        // icon and img are left out of this string; giftName, giftNotice and giftDetail are
        // wrapped in single quotes, while postLinkTitle and condition are not.
        return "GiftPkgInfo{" +
                "id=" + id +
                ", appId=" + appId +
                ", isGet=" + isGet +
                ", giftName='" + giftName + '\'' +
                ", giftNotice='" + giftNotice + '\'' +
                ", giftDetail='" + giftDetail + '\'' +
                ", giftRemain=" + giftRemain +
                ", biginTime=" + biginTime +
                ", endTime=" + endTime +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                ", postId=" + postId +
                ", postStyle=" + postStyle +
                ", postLinkTitle=" + postLinkTitle +
                ", giftType=" + giftType +
                ", giftchannel=" + giftChannel +
                ", condition=" + condition +
                '}';
    }

    /**
     * Exact match on 1; any other giftType, including the default 0, returns false.
     */
    public boolean giftCountIsUnlimited() {
        return (1 == giftType);
    }

    /**
     * postStyle 2 is the only value that returns true.
     */
    public boolean relevanceTopicIsVideo() {
        return (postStyle == 2);
    }

    public boolean isGottenGift() {
        return (1 == isGet);
    }

    /**
     * Only giftChannel 1 returns true; 0 or any other value returns false.
     */
    public boolean isSdkGift() {
        return (1 == giftChannel);
    }

    /**
     * Pairs with isGottenGift on the same field: isGet 1 makes only isGottenGift true, 2 makes
     * only this one true, and 0 or any other value makes both false.
     */
    public boolean isNotMeetConditionToGetGift() {
        return (2 == isGet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.appId);
        dest.writeString(this.icon);
        dest.writeString(this.img);
        dest.writeInt(this.isGet);
        dest.writeString(this.giftName);
        dest.writeString(this.giftNotice);
        dest.writeString(this.giftDetail);
        dest.writeInt(this.giftRemain);
        dest.writeLong(this.biginTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.createTime);
        dest.writeLong(this.postId);
        dest.writeInt(this.postStyle);
        dest.writeString(this.postLinkTitle);
        dest.writeInt(this.giftType);
        dest.writeInt(this.giftChannel);
        dest.writeString(this.condition);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Parcel values carry no field names, so
     * moving one read, such as swapping biginTime and giftRemain, makes every following field come
     * out wrong.
     */
    public GiftPkgInfo(Parcel in) {
        this.id = in.readInt();
        this.appId = in.readInt();
        this.icon = in.readString();
        this.img = in.readString();
        this.isGet = in.readInt();
        this.giftName = in.readString();
        this.giftNotice = in.readString();
        this.giftDetail = in.readString();
        this.giftRemain = in.readInt();
        this.biginTime = in.readLong();
        this.endTime = in.readLong();
        this.updateTime = in.readLong();
        this.createTime = in.readLong();
        this.postId = in.readLong();
        this.postStyle = in.readInt();
        this.postLinkTitle = in.readString();
        this.giftType = in.readInt();
        this.giftChannel = in.readInt();
        this.condition = in.readString();
    }

    public static final Parcelable.Creator<GiftPkgInfo> CREATOR =
            new Parcelable.Creator<GiftPkgInfo>() {

                @Override
                public GiftPkgInfo createFromParcel(Parcel source) {
                    return new GiftPkgInfo(source);
                }

                @Override
                public GiftPkgInfo[] newArray(int size) {
                    return new GiftPkgInfo[size];
                }
            };
}
