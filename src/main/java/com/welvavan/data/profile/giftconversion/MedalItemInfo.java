/*
 * Holds one medal's data and passes it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same six fields in the same order, and CREATOR calls that
 * constructor, so a field added to one must be added to the other at the same position. The copy
 * constructor carries all eight fields, including medalType and medalLevel, which a parcel round
 * trip leaves at 0.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package com.welvavan.data.profile.giftconversion
 * 勋章实体类
 */
public class MedalItemInfo implements Parcelable {

    public int medalType;//勋章类别
    public int medalLevel;//勋章等级
    private int GUID;//勋章标识
    private String name;//勋章名称
    private String desc;//勋章描述
    private String icon;//勋章图标
    private int hasIntegral;//是否需要积分：0不需要 非0需要
    public void setGUID(int GUID) {
        this.GUID = GUID;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setHasIntegral(int hasIntegral) {
        this.hasIntegral = hasIntegral;
    }

    public String getDesc() {
        return desc;
    }

    public int getGUID() {
        return GUID;
    }

    public int getHasIntegral() {
        return hasIntegral;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * 是否显示，数值为 1 时显示
     */
    public int isView;

    /**
     * Only the exact value 1 counts as visible; for example, isView 2 and isView 0 both give
     * false.
     */
    public boolean isMedalVisible() {
        return isView == 1 ? true : false;
    }

    /**
     * Any nonzero value counts as needing points, so hasIntegral -1 or 5 gives true and only 0
     * gives false.
     */
    public boolean hasIntegral() {
        return hasIntegral == 0 ? false : true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // medalType 和 medalLevel 不写入 Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.GUID);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeInt(this.hasIntegral);
        dest.writeInt(this.isView);
    }

    public MedalItemInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping name and desc, or
     * reading GUID with another width, would misalign every later read.
     */
    protected MedalItemInfo(Parcel in) {
        this.GUID = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.hasIntegral = in.readInt();
        this.isView = in.readInt();
    }

    public static final Parcelable.Creator<MedalItemInfo> CREATOR = new Parcelable.Creator<MedalItemInfo>() {
        @Override
        public MedalItemInfo createFromParcel(Parcel source) {
            return new MedalItemInfo(source);
        }

        @Override
        public MedalItemInfo[] newArray(int size) {
            return new MedalItemInfo[size];
        }
    };

    /**
     * Copies field by field; the String fields share the source's instances, which is harmless
     * because Strings are immutable.
     */
    public MedalItemInfo(MedalItemInfo itemInfo) {
        this.GUID = itemInfo.GUID;
        this.name = itemInfo.name;
        this.desc = itemInfo.desc;
        this.icon = itemInfo.icon;
        this.hasIntegral = itemInfo.hasIntegral;
        this.isView = itemInfo.isView;
        this.medalType = itemInfo.medalType;
        this.medalLevel = itemInfo.medalLevel;
    }
}
