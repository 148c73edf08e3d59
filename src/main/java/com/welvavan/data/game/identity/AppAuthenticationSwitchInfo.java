/*
 * Holds integer switches named for app download, app comments, post comments, gift exchange and
 * juvenile tips, plus an agreement URL. Each switch stays a raw int, and juvenileTipsSwitch is the
 * only one with a boolean helper. writeToParcel writes the five ints and then the URL in
 * declaration order, and the Parcel constructor reads them back in that same order.
 */
package com.welvavan.data.game.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class AppAuthenticationSwitchInfo extends BaseInfo {

    public int appDownSwitch;
    public int appCommentSwitch;
    public int postCommentSwitch;
    public int giftExchangeSwitch;
    /**
     * 防沉迷开关
     * <p>
     * 0-关闭 1-开启
     */
    public int juvenileTipsSwitch;

    /**
     * 协议链接
     */
    public String contractUrl;

    /**
     * Any value other than 1, such as the 0 for off or the default of an unset field, returns
     * false.
     */
    public boolean isOpenJuvenileTipsSwitch() {
        return juvenileTipsSwitch == 1;
    }

    @Override
    public String toString() {
        return "AppAuthenticationSwitchInfo{" +
                "appDownSwitch=" + appDownSwitch +
                ", appCommentSwitch=" + appCommentSwitch +
                ", postCommentSwitch=" + postCommentSwitch +
                ", giftExchangeSwitch=" + giftExchangeSwitch +
                ", juvenileTipsSwitch=" + juvenileTipsSwitch +
                ", contractUrl='" + contractUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appDownSwitch);
        dest.writeInt(this.appCommentSwitch);
        dest.writeInt(this.postCommentSwitch);
        dest.writeInt(this.giftExchangeSwitch);
        dest.writeInt(this.juvenileTipsSwitch);
        dest.writeString(this.contractUrl);
    }

    protected AppAuthenticationSwitchInfo(Parcel in) {
        this.appDownSwitch = in.readInt();
        this.appCommentSwitch = in.readInt();
        this.postCommentSwitch = in.readInt();
        this.giftExchangeSwitch = in.readInt();
        this.juvenileTipsSwitch = in.readInt();
        this.contractUrl = in.readString();
    }

    public static final Parcelable.Creator<AppAuthenticationSwitchInfo> CREATOR = new Parcelable.Creator<AppAuthenticationSwitchInfo>() {
        @Override
        public AppAuthenticationSwitchInfo createFromParcel(Parcel source) {
            return new AppAuthenticationSwitchInfo(source);
        }

        @Override
        public AppAuthenticationSwitchInfo[] newArray(int size) {
            return new AppAuthenticationSwitchInfo[size];
        }
    };
}
