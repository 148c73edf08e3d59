/*
 * Holds one home-page game-circle block (a title, its mini-game entries, its navigation tabs and a
 * type) and moves it across a Parcel. Fields are written in the order title, entry list, tab list,
 * type. The Parcel constructor and readFromParcel read them back in that same order, so a field
 * added on one side must go in at the same position on the other.
 */
package com.welvavan.wechatgame;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @description 首页游戏圈数据
 */
public class HomeWechatGameItem implements Parcelable {
    public String title;
    //小游戏列表
    public List<WechatGameEntry> app_list;
    //小游戏导航
    public List<WechatGameNavTabEntry> navigator;
    //类型
    public int type;


    public HomeWechatGameItem() {
    }
    public void readFromParcel(Parcel source) {
        title = source.readString();
        app_list = source.createTypedArrayList(WechatGameEntry.CREATOR);
        navigator = source.createTypedArrayList(WechatGameNavTabEntry.CREATOR);
        type = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.app_list);
        dest.writeTypedList(this.navigator);
        dest.writeInt(this.type);
    }

    /**
     * Called by CREATOR. Each nested list is rebuilt with its element class's own CREATOR, so
     * those classes must read exactly what they write.
     */
    protected HomeWechatGameItem(Parcel in) {
        this.title = in.readString();
        this.app_list = in.createTypedArrayList(WechatGameEntry.CREATOR);
        this.navigator = in.createTypedArrayList(WechatGameNavTabEntry.CREATOR);
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<HomeWechatGameItem> CREATOR = new Parcelable.Creator<HomeWechatGameItem>() {
        @Override
        public HomeWechatGameItem createFromParcel(Parcel source) {
            return new HomeWechatGameItem(source);
        }

        @Override
        public HomeWechatGameItem[] newArray(int size) {
            return new HomeWechatGameItem[size];
        }
    };
}
