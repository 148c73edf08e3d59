/*
 * Carries a page of article entries on top of the BaseMoreInfo fields and passes both through a
 * Parcel. writeToParcel writes the base part and then the list via writeTypedList, which calls
 * each item's writeToParcel in turn; the Parcel constructor reads the base part through
 * super(source) and refills the list through the nested CREATOR. Each item is two ints and six
 * strings at fixed positions.
 */
package com.welvavan.module.area.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;

public class GameCategoryDetailListInfo extends BaseMoreInfo {
    public ArrayList<GameCategoryDetailListItemInfo> articlelist = new ArrayList<>();

    public GameCategoryDetailListInfo() {
        this.articlelist = new ArrayList<GameCategoryDetailListItemInfo>();
    }

    public void writeToParcel(Parcel dest, int ff) {
        super.writeToParcel(dest, ff);
        dest.writeTypedList(this.articlelist);
    }

    public GameCategoryDetailListInfo(Parcel source) {
        super(source);
        // The list is recreated before reading, so readTypedList starts from empty and ends
        // holding exactly the written element count.
        this.articlelist = new ArrayList<>();
        source.readTypedList(this.articlelist, GameCategoryDetailListItemInfo.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public static class GameCategoryDetailListItemInfo implements Parcelable {
        public int id;
        public String logo;
        public String title;
        public String author;
        public String articleUrl;
        public String desc;
        public String createTime;
        public int isVideo;

        public GameCategoryDetailListItemInfo() {
        }

        /**
         * Wire order is id, logo, title, author, articleUrl, desc, createTime, isVideo; the Parcel
         * constructor must read in this same order because a Parcel keeps no field names.
         */
        public void writeToParcel(Parcel dest, int ff) {
            dest.writeInt(this.id);
            dest.writeString(this.logo);
            dest.writeString(this.title);
            dest.writeString(this.author);
            dest.writeString(this.articleUrl);
            dest.writeString(this.desc);
            dest.writeString(this.createTime);
            dest.writeInt(this.isVideo);
        }

        public GameCategoryDetailListItemInfo(Parcel source) {
            this.id = source.readInt();
            this.logo = source.readString();
            this.title = source.readString();
            this.author = source.readString();
            this.articleUrl = source.readString();
            this.desc = source.readString();
            this.createTime = source.readString();
            this.isVideo = source.readInt();
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer constructor's readTypedList to build each item; Android requires the
         * field name CREATOR.
         */
        public static final Parcelable.Creator<GameCategoryDetailListItemInfo> CREATOR = new Parcelable.Creator<GameCategoryDetailListItemInfo>() {
            public GameCategoryDetailListItemInfo createFromParcel(Parcel source) {
                return new GameCategoryDetailListItemInfo(source);
            }

            public GameCategoryDetailListItemInfo[] newArray(int size) {
                return new GameCategoryDetailListItemInfo[size];
            }
        };
    }

    public static final Parcelable.Creator<GameCategoryDetailListInfo> CREATOR = new Parcelable.Creator<GameCategoryDetailListInfo>() {
        public GameCategoryDetailListInfo createFromParcel(Parcel source) {
            return new GameCategoryDetailListInfo(source);
        }

        public GameCategoryDetailListInfo[] newArray(int size) {
            return new GameCategoryDetailListInfo[size];
        }
    };
}
