/*
 * Holds app-wide settings and answers advertising questions by delegating to an optional
 * YfanAdvertiseConfig. Each ad check requires both the specific switch on that config and its main
 * switch. The count and interval getters return the config's raw values without the main-switch
 * check, and they fall back to fixed numbers when the config is absent. The whole object travels
 * through Android Parcels, with BaseInfo's data first and its own fields in one fixed order.
 */
package com.welvavan.data.login;

import android.os.Parcel;

import com.welvavan.cooperationproducer.pribefen.data.YfanAdvertiseConfig;
import com.welvavan.module.BaseInfo;

/**
 * app的全局配置 包含一些功能文案等配置
 */
public class AppSettingsConfig extends BaseInfo {

    public int enable;
    public String arDecompressAuthTip;
    public String arDecompressIdentContent;
    public YfanAdvertiseConfig pribeFenConfig;
    public String downAdsUnlockSpeedTitle;
    public String downAdsUnlockSpeedContent;

    public String toolChannel;
    public String toolCodeId;
    public String floorChannel; // 楼层广告广告渠道
    public String floorCodeId;  // 楼层广告广告位置ID

    /**
     * Only the exact value 1 counts as open; 0, 2 or -1 all give false.
     */
    public boolean isOpen() {
        return enable == 1 ? true : false;
    }

    /**
     * Each ad check needs both its own switch and the main ad switch. Without pribeFenConfig every
     * ad check returns false.
     */
    public boolean isStartupAdvertiseOpen() {
        if (null == pribeFenConfig) {
            return false;
        } else {
            return pribeFenConfig.isStartupAdvertiseOpen() && isAdvertiseMainOpen();
        }
    }

    public boolean isRestartAdvertiseOpen() {
        if (null == pribeFenConfig) {
            return false;
        } else {
            return pribeFenConfig.isRestartAdvertiseOpen() && isAdvertiseMainOpen();
        }
    }

    /**
     * With no config this returns 0, while the restart getters below fall back to 120 and 3. None
     * of the getters consult the main ad switch.
     */
    public int getStartupShowCountsOfDay() {
        if (null == pribeFenConfig) {
            return 0;
        } else {
            return pribeFenConfig.showCountsOfDayInStartup;
        }
    }

    public int getRestartShowTimeInterval() {
        if (null == pribeFenConfig) {
            return 120;
        } else {
            return pribeFenConfig.showRestartTimeInterval;
        }
    }

    public int getRestartShowCountsOfDay() {
        if (null == pribeFenConfig) {
            return 3;
        } else {
            return pribeFenConfig.showCountsOfDayInRestart;
        }
    }

    /**
     * The topic list id is passed straight to the config, so the answer can differ per list, and
     * the main switch still has to be on as well.
     */
    public boolean isTopicListAdvertiseOpen(long topicListId) {
        if (null == pribeFenConfig) {
            return false;
        } else {
            return pribeFenConfig.isTopicListAdviseOpen(topicListId) && isAdvertiseMainOpen();
        }
    }

    /**
     * Same pattern as the topic list check, keyed by the post id.
     */
    public boolean isPostDetailAdvertiseOpen(long postId) {
        if (null == pribeFenConfig) {
            return false;
        } else {
            return pribeFenConfig.isPostDetailAdvertiseOpen(postId) && isAdvertiseMainOpen();
        }
    }

    public boolean isToolsAdvertiseOpen() {
        if (null == pribeFenConfig) {
            return false;
        } else {
            return pribeFenConfig.isToolsAdvertiseOpen() && isAdvertiseMainOpen();
        }
    }

    /**
     * Shared by every public ad check; it repeats the null test, so it also stands on its own.
     */
    private boolean isAdvertiseMainOpen() {
        if (null == pribeFenConfig) {
            return false;
        } else {
            return pribeFenConfig.isAdvertiseMainOpen();
        }
    }

    /**
     * Falls back to 5 without a config; otherwise the value comes from getInsertionOrder
     * unchanged.
     */
    public int getBbsAdvertiseInsertInterval() {
        if (null == pribeFenConfig) {
            return 5;
        } else {
            return pribeFenConfig.getInsertionOrder();
        }
    }

    public AppSettingsConfig() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order here must match the read order in the Parcel constructor field for
        // field: enable, the two strings, the nested config, then six strings.
        dest.writeInt(enable);
        dest.writeString(arDecompressAuthTip);
        dest.writeString(arDecompressIdentContent);
        // writeParcelable stores the class name, so a null pribeFenConfig comes back null. The
        // reader needs a class loader that can see YfanAdvertiseConfig.
        dest.writeParcelable(pribeFenConfig, flags);
        dest.writeString(downAdsUnlockSpeedTitle);
        dest.writeString(downAdsUnlockSpeedContent);
        dest.writeString(toolChannel);
        dest.writeString(toolCodeId);
        dest.writeString(floorChannel);
        dest.writeString(floorCodeId);
    }

    /**
     * Must read in the same order writeToParcel wrote; a field added to one side only shifts every
     * later string.
     */
    protected AppSettingsConfig(Parcel in) {
        super(in);
        this.enable = in.readInt();
        this.arDecompressAuthTip = in.readString();
        this.arDecompressIdentContent = in.readString();
        this.pribeFenConfig = in.readParcelable(YfanAdvertiseConfig.class.getClassLoader());
        this.downAdsUnlockSpeedTitle = in.readString();
        this.downAdsUnlockSpeedContent = in.readString();
        this.toolChannel = in.readString();
        this.toolCodeId = in.readString();
        this.floorChannel = in.readString();
        this.floorCodeId = in.readString();
    }

    public static final Creator<AppSettingsConfig> CREATOR = new Creator<AppSettingsConfig>() {
        @Override
        public AppSettingsConfig createFromParcel(Parcel source) {
            return new AppSettingsConfig(source);
        }

        @Override
        public AppSettingsConfig[] newArray(int size) {
            return new AppSettingsConfig[size];
        }
    };
}
