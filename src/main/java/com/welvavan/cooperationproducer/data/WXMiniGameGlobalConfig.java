/*
 * Groups the ad toggle settings and the navigation tabs for the mini-game page into one
 * Parcelable. The toggle object is nested with writeParcelable and the tabs with writeTypedList,
 * and both the Parcel constructor and readFromParcel read them back in that order. Either field
 * may be null after reading, since null values are written and restored as null, so callers should
 * check before use.
 */
package com.welvavan.cooperationproducer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.wechatgame.WechatGameNavTabEntry;

import java.util.List;

public class WXMiniGameGlobalConfig implements Parcelable {

    // 游戏详情页广告 开关配置
    public GameDetailPageADToggleConfig toggleConfig;
    // 微信小游戏页 导航栏配置数据
    public List<WechatGameNavTabEntry> navigator;

    public WXMiniGameGlobalConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Replaces both fields with freshly decoded objects taken from the parcel's current position.
     */
    public void readFromParcel(Parcel _source) {
        this.toggleConfig = _source.readParcelable(GameDetailPageADToggleConfig.class.getClassLoader());
        this.navigator = _source.createTypedArrayList(WechatGameNavTabEntry.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel _dest, int flags) {
        _dest.writeParcelable(this.toggleConfig, flags);
        _dest.writeTypedList(this.navigator);
    }

    protected WXMiniGameGlobalConfig(Parcel in) {
        this.toggleConfig = in.readParcelable(GameDetailPageADToggleConfig.class.getClassLoader());
        this.navigator = in.createTypedArrayList(WechatGameNavTabEntry.CREATOR);
    }

    public static final Creator<WXMiniGameGlobalConfig> CREATOR = new Creator<WXMiniGameGlobalConfig>() {
        @Override
        public WXMiniGameGlobalConfig createFromParcel(Parcel source) {
            return new WXMiniGameGlobalConfig(source);
        }

        @Override
        public WXMiniGameGlobalConfig[] newArray(int size) {
            return new WXMiniGameGlobalConfig[size];
        }
    };
}
