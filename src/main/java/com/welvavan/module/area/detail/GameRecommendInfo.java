/*
 * Carries a recommendation page through a Parcel: two ints, start and more, a list of article
 * items and a list of menu head entries, on top of BaseInfo. writeToParcel writes the base part,
 * the two ints, the article list and then the menu list, and the Parcel constructor reads them in
 * exactly that order. Each menu head entry embeds an optional GamePackInfo written with
 * writeParcelable, while article items are flat. Each nested class supplies a CREATOR that the
 * typed-list and parcelable reads call per element.
 */
package com.welvavan.module.area.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class GameRecommendInfo extends BaseInfo {
    public int start;
    public int more;

    public ArrayList<GameRecommendItemInfo> articlelist = new ArrayList<>();
    public ArrayList<GameRecommendHeadInfo> menulist     = new ArrayList<>();

    public GameRecommendInfo() {
        this.articlelist = new ArrayList<GameRecommendItemInfo>();
        this.menulist = new ArrayList<GameRecommendHeadInfo>();
    }

    public GameRecommendInfo(Parcel source) {
        super(source);
        // super(source) must run first because the base part precedes start and more on the wire;
        // the two lists, already created by the field initialisers, are then filled in place.
        start = source.readInt();
        more = source.readInt();
        source.readTypedList(articlelist, GameRecommendItemInfo.CREATOR);
        source.readTypedList(menulist, GameRecommendHeadInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int ff) {
        super.writeToParcel(dest, ff);
        dest.writeInt(start);
        dest.writeInt(more);
        // articlelist is written before menulist and the Parcel constructor reads them in the same
        // order, so swapping either side alone would hand article data to the menu reader.
        dest.writeTypedList(articlelist);
        dest.writeTypedList(menulist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class GamePackInfo implements Parcelable {
        public String packageName;  // 包名
        public String versionCode;  // 包的版本号
        public long appId;
        public String action;
        public int flag;

        public GamePackInfo() {
        }

        /**
         * Reads packageName, versionCode, appId, action and flag in writeToParcel's order;
         * versionCode is carried as a string, not an int.
         */
        public GamePackInfo(Parcel source) {
            packageName = source.readString();
            versionCode = source.readString();
            appId = source.readLong();
            action = source.readString();
            flag = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int ff) {
            dest.writeString(packageName);
            dest.writeString(versionCode);
            dest.writeLong(appId);
            dest.writeString(action);
            dest.writeInt(flag);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GamePackInfo> CREATOR = new Creator<GamePackInfo>() {
            @Override
            public GamePackInfo createFromParcel(Parcel source) {return new GamePackInfo(source);}

            @Override
            public GamePackInfo[] newArray(int size) {return new GamePackInfo[size];}
        };
    }

    public static class GameRecommendHeadInfo implements Parcelable {
        public int id;
        public String logo;         // 文章logo
        public String menuDesc;     // 文章描述
        public String name;         // 文章标题
        public int openType;        // 打开方式
        public String openTarget;
        public String openUrl;      // 跳转链接
        /**
         * May be null: writeParcelable records a null marker and readParcelable then returns null,
         * so menu entries without package data round-trip.
         */
        public GamePackInfo packInfo;

        public GameRecommendHeadInfo() {
        }

        /**
         * Reads logo, menuDesc and name before id, which differs from the field declaration order
         * but matches writeToParcel; packInfo comes last, using GamePackInfo's class loader to
         * resolve the class name that writeParcelable stored.
         */
        public GameRecommendHeadInfo(Parcel source) {
            logo = source.readString();
            menuDesc = source.readString();
            name = source.readString();
            id = source.readInt();
            openType = source.readInt();
            openTarget = source.readString();
            openUrl = source.readString();
            packInfo = source.readParcelable(GamePackInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int ff) {
            dest.writeString(logo);
            dest.writeString(menuDesc);
            dest.writeString(name);
            dest.writeInt(id);
            dest.writeInt(openType);
            dest.writeString(openTarget);
            dest.writeString(openUrl);
            // Flags of 0 pass no extra write options to the nested GamePackInfo; its class name is
            // written ahead of its fields so readParcelable can find its CREATOR.
            dest.writeParcelable(packInfo, 0);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GameRecommendHeadInfo> CREATOR = new Creator<GameRecommendHeadInfo>() {
            @Override
            public GameRecommendHeadInfo createFromParcel(Parcel source) {return new GameRecommendHeadInfo(source);}

            @Override
            public GameRecommendHeadInfo[] newArray(int size) {return new GameRecommendHeadInfo[size];}
        };
    }

    public static class GameRecommendItemInfo implements Parcelable {
        public String logo;        // 文章logo
        public String title;       // 文章标题
        public String author;      // 作者
        public String createTime;  // 创建时间
        public String articleUrl;  // 文章地址
        public int id;             // 文章id
        public int isVideo;

        public GameRecommendItemInfo() {
        }

        /**
         * Reads the five strings, then id and isVideo, matching writeToParcel field for field.
         */
        public GameRecommendItemInfo(Parcel source) {
            this.logo = source.readString();
            this.title = source.readString();
            this.author = source.readString();
            this.createTime = source.readString();
            this.articleUrl = source.readString();
            this.id = source.readInt();
            this.isVideo = source.readInt();
        }

        public void writeToParcel(Parcel dest, int ff) {
            dest.writeString(this.logo);
            dest.writeString(this.title);
            dest.writeString(this.author);
            dest.writeString(this.createTime);
            dest.writeString(this.articleUrl);
            dest.writeInt(this.id);
            dest.writeInt(this.isVideo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<GameRecommendItemInfo> CREATOR = new Parcelable.Creator<GameRecommendItemInfo>() {
            public GameRecommendItemInfo createFromParcel(Parcel source) {
                return new GameRecommendItemInfo(source);
            }

            public GameRecommendItemInfo[] newArray(int size) {
                return new GameRecommendItemInfo[size];
            }
        };
    }

    /**
     * Android looks up this static CREATOR by name to rebuild GameRecommendInfo objects and
     * arrays.
     */
    public static final Parcelable.Creator<GameRecommendInfo> CREATOR = new Creator<GameRecommendInfo>() {
        @Override
        public GameRecommendInfo createFromParcel(Parcel source) {return new GameRecommendInfo(source);}

        @Override
        public GameRecommendInfo[] newArray(int size) {return new GameRecommendInfo[size];}
    };
}
