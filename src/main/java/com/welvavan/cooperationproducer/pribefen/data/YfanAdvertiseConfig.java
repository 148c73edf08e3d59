/*
 * Holds ad settings as public fields and answers switch queries from them. A switch counts as on
 * only when its field equals 1. The topic-list and post-detail checks also need the category id to
 * appear in a comma-separated id string. The object can be passed through a Parcel, with
 * writeToParcel and the Parcel constructor keeping the same field order.
 */
package com.welvavan.cooperationproducer.pribefen.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YfanAdvertiseConfig implements Parcelable {

    // 广告总开关
    public int advertiseMainSwitch;
    /**
     * Switch field read by isToolsAdvertiseOpen; on only at 1.
     */
    public int toolsAdvertiseSwitch;
    // 板块页
    public int categoryAdviseSwitch;
    // 帖子详情
    public int postDetailAdvertiseSwitch;
    // 社区开启的广告板块
    public String openAdvertiseCategoryIds;
    /**
     * Raw setting; read it through getInsertionOrder, which replaces zero or negative values with
     * 5.
     */
    public int insertionOrder;
    // 开屏
    public int advertiseStartupSwitch;
    // 待开屏
    public int advertiseRestartSwitch;
    // 待开屏广告天上限
    public int showCountsOfDayInRestart;
    // 待开屏广告间隔时间
    public int showRestartTimeInterval;
    // 开屏广告天上限
    public int showCountsOfDayInStartup;
    /**
     * Channel strings are only stored and parcelled here; no method in this class reads them.
     */
    public String toolSplashAdsChannel;
    public String floorSplashAdsChannel;


    /**
     * Any value other than 1, including the 0 of an unset int, counts as off.
     */
    public boolean isAdvertiseMainOpen() {
        return (1 == advertiseMainSwitch);
    }

    public boolean isToolsAdvertiseOpen() {
        return (toolsAdvertiseSwitch == 1);
    }


    /**
     * Needs both the switch and the category in openAdvertiseCategoryIds: with the switch at 1 and
     * ids "3, 7", category 7 gives true and category 8 gives false.
     */
    public boolean isTopicListAdviseOpen(long categoryId) {
        return (categoryAdviseSwitch == 1) && isOpenAdvertiseCategory(categoryId);
    }

    public boolean isPostDetailAdvertiseOpen(long categoryId) {
        return (postDetailAdvertiseSwitch == 1) && isOpenAdvertiseCategory(categoryId);
    }

    public boolean isRestartAdvertiseOpen() {
        return (1 == advertiseRestartSwitch);
    }

    public boolean isStartupAdvertiseOpen() {
        return (1 == advertiseStartupSwitch);
    }

    public int getInsertionOrder() {
        // For example, 0 or -2 yields 5, and 3 yields 3.
        return insertionOrder <= 0 ? 5 : insertionOrder;
    }

    private boolean isOpenAdvertiseCategory(long categoryId) {
        // A null or empty id list enables no category.
        if (TextUtils.isEmpty(openAdvertiseCategoryIds)) {
            return false;
        }
        String categoryIdStr = String.valueOf(categoryId);

        // 按逗号分割 ID 列表
        String[] ids = openAdvertiseCategoryIds.split(",");

        // 遍历检查是否包含当前板块 ID
        for (String id : ids) {
            // Trimming lets ids written with spaces after commas match; ids are compared as
            // decimal text, so "07" does not match 7.
            if (categoryIdStr.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    public YfanAdvertiseConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because Parcel data
        // carries no field names; a new field must go at the same position in both.
        dest.writeInt(this.advertiseMainSwitch);
        dest.writeInt(this.toolsAdvertiseSwitch);
        dest.writeInt(this.categoryAdviseSwitch);
        dest.writeInt(this.postDetailAdvertiseSwitch);
        dest.writeString(this.openAdvertiseCategoryIds);
        dest.writeInt(this.insertionOrder);
        dest.writeInt(this.advertiseStartupSwitch);
        dest.writeInt(this.advertiseRestartSwitch);
        dest.writeInt(this.showCountsOfDayInRestart);
        dest.writeInt(this.showRestartTimeInterval);
        dest.writeInt(this.showCountsOfDayInStartup);
        dest.writeString(this.toolSplashAdsChannel);
        dest.writeString(this.floorSplashAdsChannel);
    }

    protected YfanAdvertiseConfig(Parcel in) {
        this.advertiseMainSwitch = in.readInt();
        this.toolsAdvertiseSwitch = in.readInt();
        this.categoryAdviseSwitch = in.readInt();
        this.postDetailAdvertiseSwitch = in.readInt();
        this.openAdvertiseCategoryIds = in.readString();
        this.insertionOrder = in.readInt();
        this.advertiseStartupSwitch = in.readInt();
        this.advertiseRestartSwitch = in.readInt();
        this.showCountsOfDayInRestart = in.readInt();
        this.showRestartTimeInterval = in.readInt();
        this.showCountsOfDayInStartup = in.readInt();
        this.toolSplashAdsChannel = in.readString();
        this.floorSplashAdsChannel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<YfanAdvertiseConfig> CREATOR = new Parcelable.Creator<YfanAdvertiseConfig>() {
        @Override
        public YfanAdvertiseConfig createFromParcel(Parcel source) {
            return new YfanAdvertiseConfig(source);
        }

        @Override
        public YfanAdvertiseConfig[] newArray(int size) {
            return new YfanAdvertiseConfig[size];
        }
    };
}
