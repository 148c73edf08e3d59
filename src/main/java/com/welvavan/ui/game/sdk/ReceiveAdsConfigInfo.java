/*
 * Holds the reward-ad channel and code id for two uses, tool and floor. CsjMediationRewardActivity
 * reads it from JSON, and the build type decides which pair applies. Its Parcelable support writes
 * and reads the four strings in one fixed order, which both must keep.
 */
package com.welvavan.ui.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiveAdsConfigInfo implements Parcelable {

    public String toolChannel; //工具广告渠道，取值如 CHANNEL_CSJ、CHANNEL_YFAN
    public String toolCodeId;//工具广告位ID

    public String floorChannel; //楼层游戏广告渠道，取值如 CHANNEL_CSJ、CHANNEL_YFAN
    public String floorCodeId; //楼层游戏广告位ID

    public static final String CHANNEL_CSJ = "csj"; //穿山甲渠道
    public static final String CHANNEL_YFAN = "jhn"; //YFan渠道

    /**
     * True only for an exact "csj" match; any other value, including null, means the Yfan path.
     */
    public boolean toolRewardChannelIsCsj() {
        return CHANNEL_CSJ.equals(toolChannel);
    }

    public boolean floorRewardChannelIsCsj() {
        return CHANNEL_CSJ.equals(floorChannel);
    }

    public ReceiveAdsConfigInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the same four strings in the order writeToParcel writes them; changing either order
     * would misassign the fields.
     */
    public void readFromParcel(Parcel in) {
        toolChannel = in.readString();
        toolCodeId = in.readString();
        floorChannel = in.readString();
        floorCodeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toolChannel);
        dest.writeString(toolCodeId);
        dest.writeString(floorChannel);
        dest.writeString(floorCodeId);
    }

    public static final Creator<ReceiveAdsConfigInfo> CREATOR = new Creator<ReceiveAdsConfigInfo>() {
        @Override
        public ReceiveAdsConfigInfo createFromParcel(Parcel in) {
            return new ReceiveAdsConfigInfo(in);
        }

        @Override
        public ReceiveAdsConfigInfo[] newArray(int size) {
            return new ReceiveAdsConfigInfo[size];
        }
    };

    protected ReceiveAdsConfigInfo(Parcel in) {
        toolChannel = in.readString();
        toolCodeId = in.readString();
        floorChannel = in.readString();
        floorCodeId = in.readString();
    }
}
