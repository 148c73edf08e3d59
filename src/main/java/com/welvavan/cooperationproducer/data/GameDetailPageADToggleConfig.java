/*
 * Holds per-category switches for game-detail ads plus a recommendation title, and moves them
 * between components as a Parcelable. Each switch is an int that the isXxxOpen methods turn into a
 * boolean, and only the value 1 counts as on. The parcel layout is five ints followed by one
 * string. writeToParcel, readFromParcel and the Parcel constructor must all keep that same order.
 */
package com.welvavan.cooperationproducer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GameDetailPageADToggleConfig implements Parcelable {

    // 单机游戏是否显示游戏详情广告
    public int singleGame;
    // 工具类应用是否显示游戏详情广告
    public int toolApp;
    // 网络游戏是否显示游戏详情广告
    public int onlineGame;
    // BT游戏是否显示游戏详情广告
    public int btGame;
    // 第三方出品商发行的游戏是否显示游戏广告
    public int otherProducerGame;
    // 游戏推荐标题文本
    public String gameRecommendTitle;

    public GameDetailPageADToggleConfig() {
    }

    /**
     * Only 1 means on, so 0, 2 or -1 all read as off, and a field never set stays 0, which hides
     * the ad by default. The same rule holds for the four methods below.
     */
    public boolean isBtGameOpen() {
        return 1 == btGame;
    }

    public boolean isOnlineGameOpen() {
        return 1 == onlineGame;
    }

    public boolean isOtherProducerGameOpen() {
        return 1 == otherProducerGame;
    }

    public boolean isSingleGameOpen() {
        return 1 == singleGame;
    }

    public boolean isToolAppOpen() {
        return 1 == toolApp;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance in place. It must read fields in the order writeToParcel writes
     * them, or values shift into the wrong fields.
     */
    public void readFromParcel(Parcel _source) {
        this.singleGame = _source.readInt();
        this.toolApp = _source.readInt();
        this.onlineGame = _source.readInt();
        this.btGame = _source.readInt();
        this.otherProducerGame = _source.readInt();
        this.gameRecommendTitle = _source.readString();
    }

    @Override
    public void writeToParcel(Parcel _dest, int flags) {
        _dest.writeInt(this.singleGame);
        _dest.writeInt(this.toolApp);
        _dest.writeInt(this.onlineGame);
        _dest.writeInt(this.btGame);
        _dest.writeInt(this.otherProducerGame);
        _dest.writeString(this.gameRecommendTitle);
    }

    protected GameDetailPageADToggleConfig(Parcel in) {
        this.singleGame = in.readInt();
        this.toolApp = in.readInt();
        this.onlineGame = in.readInt();
        this.btGame = in.readInt();
        this.otherProducerGame = in.readInt();
        this.gameRecommendTitle = in.readString();
    }

    public static final Creator<GameDetailPageADToggleConfig> CREATOR = new Creator<GameDetailPageADToggleConfig>() {
        @Override
        public GameDetailPageADToggleConfig createFromParcel(Parcel source) {
            return new GameDetailPageADToggleConfig(source);
        }

        @Override
        public GameDetailPageADToggleConfig[] newArray(int size) {
            return new GameDetailPageADToggleConfig[size];
        }
    };
}
