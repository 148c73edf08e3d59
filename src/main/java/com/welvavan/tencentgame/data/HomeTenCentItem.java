/*
 * Holds a titled group of apps, with an id and a list of nested App entries, and moves it across
 * Android Parcels. The outer writeToParcel writes title, id and then the App list through
 * writeTypedList. The Parcel constructor reads them back in that same order and hands each list
 * element to App.CREATOR, which calls App's own Parcel constructor.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 首页腾讯游戏专区精选应用信息组
 */
public class HomeTenCentItem implements Parcelable {
    public String title;
    public int id;
    /**
     * Written with writeTypedList, so a null list is recorded as null and createTypedArrayList
     * returns null again; every element must be an App.
     */
    public List<App> app_list;

    /**
     * Must read fields in exactly the order writeToParcel writes them; reading id before title
     * would misalign every later value.
     */
    protected HomeTenCentItem(Parcel in) {
        title = in.readString();
        id = in.readInt();
        app_list = in.createTypedArrayList(HomeTenCentItem.App.CREATOR);
    }

    public static final Parcelable.Creator<HomeTenCentItem> CREATOR = new Parcelable.Creator<HomeTenCentItem>() {
        @Override
        public HomeTenCentItem createFromParcel(Parcel in) {
            return new HomeTenCentItem(in);
        }

        @Override
        public HomeTenCentItem[] newArray(int size) {
            return new HomeTenCentItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(id);
        dest.writeTypedList(app_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 应用信息
     */
    public static class App implements Parcelable {
        public String appTitle;// 应用名字
        public long appId;// 收集到葫芦侠中的应用id
        public String appLogo;// 应用图标url
        public String appTags;// 应用的标签
        public String tencentId;// 腾讯提供应用id
        /**
         * Read and written as a plain int, so any value, not just 1 or 0, passes through
         * unchanged.
         */
        public int isTeenagers;// 是否适合青少年玩，返回1为"是"，0为"否"

        public App() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appTitle);
            dest.writeLong(appId);
            dest.writeString(appLogo);
            dest.writeString(appTags);
            dest.writeString(tencentId);
            dest.writeInt(isTeenagers);
        }

        /**
         * Mirrors App.writeToParcel field for field, including the long for appId and the int for
         * isTeenagers; changing the type or order on one side only corrupts the rest of the
         * parcel, and with it the outer list.
         */
        protected App(Parcel in) {
            appTitle = in.readString();
            appId = in.readLong();
            appLogo = in.readString();
            appTags = in.readString();
            tencentId = in.readString();
            isTeenagers = in.readInt();
        }

        public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
            @Override
            public App createFromParcel(Parcel in) {
                return new App(in);
            }

            @Override
            public App[] newArray(int size) {
                return new App[size];
            }
        };
    }

}
