/*
 * Holds one medal's id, name, description, icon, type, level, visibility and exchange flag, and
 * carries it between Android components as a Parcelable. The copy constructor duplicates all eight
 * fields one by one, sharing the String references rather than copying them. writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds instances from a Parcel.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 勋章信息
 */
public class MedalItemInfo implements Parcelable {

    private int GUID; // 勋章ID
    private String name; // 名称
    private String desc; // 勋章描述
    private String icon; // 图标
    public int medalType; // 勋章类型： 0 普通; 1 有期限
    private int hasIntegral; // 是否可用于兑换积分: 0-不可以;1-可以(占位符变量)
    public int medalLevel; // 勋章等级:（0未授予 1初级 2中级 3高级）
    public int isView; // 是否公开可见（0不可见;1可见）
    



    public MedalItemInfo() {

    }

    /**
     * Copies every field, so a new field must be added here as well as to both parcel methods, or
     * copies will lose it.
     */
    public MedalItemInfo(MedalItemInfo medal) {
    	this.GUID = medal.GUID;
    	this.name = medal.name;
    	this.desc = medal.desc;
    	this.icon = medal.icon;
    	this.hasIntegral = medal.hasIntegral;
    	this.isView = medal.isView;
    	this.medalType = medal.medalType;
    	this.medalLevel = medal.medalLevel;
    }
    
    public int getGUID() {
        return GUID;
    }

    public void setGUID(int GUID) {
        this.GUID = GUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getHasIntegral() {
        return hasIntegral;
    }

    public void setHasIntegral(int hasIntegral) {
        this.hasIntegral = hasIntegral;
    }

    /**
     * Any nonzero value counts as true, so hasIntegral = 2 returns true, whereas isMedalVisible
     * accepts only exactly 1.
     */
    public boolean hasIntegral() {
        return hasIntegral != 0;
    }

    /**
     * 勋章是否公开可见
     *
     * @return true勋章可见
     */
    public boolean isMedalVisible() {
        // The comparison is strict, so isView = 2 or -1 reports the medal as not visible.
        return isView == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.GUID);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        // These ints are written in a different order from the field declarations. The Parcel
        // constructor reads hasIntegral, isView, medalType and medalLevel in this same order, and
        // swapping either side would hand one field another's value.
        dest.writeInt(this.hasIntegral);
        dest.writeInt(this.isView);
        dest.writeInt(this.medalType);
        dest.writeInt(this.medalLevel);
    }

    protected MedalItemInfo(Parcel in) {
        this.GUID = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.hasIntegral = in.readInt();
        this.isView = in.readInt();
        this.medalType = in.readInt();
        this.medalLevel = in.readInt();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, so that constructor's read
     * order defines what comes back.
     */
    public static final Creator<MedalItemInfo> CREATOR = new Creator<MedalItemInfo>() {
        @Override
        public MedalItemInfo createFromParcel(Parcel source) {
            return new MedalItemInfo(source);
        }

        @Override
        public MedalItemInfo[] newArray(int size) {
            return new MedalItemInfo[size];
        }
    };
}
