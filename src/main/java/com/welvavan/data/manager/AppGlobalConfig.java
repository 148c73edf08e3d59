/*
 * Holds global settings plus three nested Parcelable objects and moves them through Android
 * Parcels. writeToParcel writes BaseInfo's data, then currentVersion, oaidCertPem and the three
 * nested objects, and the Parcel constructor reads them back in that order. readFromParcel reuses
 * that constructor to refill an existing instance.
 */
package com.welvavan.data.manager;

import android.os.Parcel;

import com.welvavan.cooperationproducer.data.DSPGameGlobalConfig;
import com.welvavan.cooperationproducer.data.WXMiniGameGlobalConfig;
import com.welvavan.module.BaseInfo;

/**
 * app的全局配置
 */
public class AppGlobalConfig extends BaseInfo {
    public int currentVersion;
    public String oaidCertPem;
    // 游戏部分的开关配置
    public DSPGameGlobalConfig dspGameToggleConfig;
    public WXMiniGameGlobalConfig wxGameToggleConfig;
    public RebateConfig rebateConfig;

    public AppGlobalConfig() {

    }

    /**
     * Parses the Parcel into a temporary object and copies its five own fields into this one;
     * whatever the BaseInfo part reads stays on the temporary object.
     */
    public void readFromParcel(Parcel in) {
        AppGlobalConfig read = new AppGlobalConfig(in);
        this.currentVersion = read.currentVersion;
        this.oaidCertPem = read.oaidCertPem;
        this.dspGameToggleConfig = read.dspGameToggleConfig;
        this.wxGameToggleConfig = read.wxGameToggleConfig;
        this.rebateConfig = read.rebateConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.currentVersion);
        dest.writeString(this.oaidCertPem);
        // Each nested object is written with its class name, so a null one reads back as null, and
        // the reader passes each class's own loader.
        dest.writeParcelable(this.dspGameToggleConfig, flags);
        dest.writeParcelable(this.wxGameToggleConfig, flags);
        dest.writeParcelable(this.rebateConfig, flags);
    }

    protected AppGlobalConfig(Parcel in) {
        super(in);
        this.currentVersion = in.readInt();
        this.oaidCertPem = in.readString();
        this.dspGameToggleConfig = in.readParcelable(DSPGameGlobalConfig.class.getClassLoader());
        this.wxGameToggleConfig = in.readParcelable(WXMiniGameGlobalConfig.class.getClassLoader());
        this.rebateConfig = in.readParcelable(RebateConfig.class.getClassLoader());
    }

    public static final Creator<AppGlobalConfig> CREATOR = new Creator<AppGlobalConfig>() {
        @Override
        public AppGlobalConfig createFromParcel(Parcel source) {
            return new AppGlobalConfig(source);
        }

        @Override
        public AppGlobalConfig[] newArray(int size) {
            return new AppGlobalConfig[size];
        }
    };
}
