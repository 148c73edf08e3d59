/*
 * Holds a list of category entries beside the inherited BaseInfo fields and moves them through a
 * Parcel. The outer writeToParcel writes the base part, then the list, and each
 * GameCategoryItemInfo writes its four strings and three ints; the Parcel constructors read
 * everything back in the identical order, using the nested CREATOR for each list element.
 */
package com.welvavan.module.area.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class GameCategoryInfo extends BaseInfo {
    public ArrayList<GameCategoryItemInfo> categorylist = new ArrayList<>();

    public GameCategoryInfo() {
        this.categorylist = new ArrayList<GameCategoryItemInfo>();
    }

    public void writeToParcel(Parcel dest, int ff) {
        super.writeToParcel(dest, ff);
        dest.writeTypedList(this.categorylist);
    }

    public GameCategoryInfo(Parcel source) {
        super(source);
        // Starts from a new empty list so readTypedList appends exactly the written elements.
        this.categorylist = new ArrayList<>();
        source.readTypedList(this.categorylist, GameCategoryItemInfo.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public static class GameCategoryItemInfo implements Parcelable {
        public String logo;
        public String name;
        public String desc;
        public int count;
        public int id;
        public int openModel;
        public String uri;

        public GameCategoryItemInfo() {
        }

        /**
         * Wire order is logo, name, desc, count, id, openModel, uri, with uri last after the ints;
         * the Parcel constructor mirrors this, and changing one side only misreads every later
         * field.
         */
        public void writeToParcel(Parcel dest, int ff) {
            dest.writeString(this.logo);
            dest.writeString(this.name);
            dest.writeString(this.desc);
            dest.writeInt(this.count);
            dest.writeInt(this.id);
            dest.writeInt(this.openModel);
            dest.writeString(this.uri);
        }

        public GameCategoryItemInfo(Parcel source) {
            this.logo = source.readString();
            this.name = source.readString();
            this.desc = source.readString();
            this.count = source.readInt();
            this.id = source.readInt();
            this.openModel = source.readInt();
            this.uri = source.readString();
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Invoked once per element by readTypedList in the outer Parcel constructor.
         */
        public static final Parcelable.Creator<GameCategoryItemInfo> CREATOR = new Parcelable.Creator<GameCategoryItemInfo>() {
            public GameCategoryItemInfo createFromParcel(Parcel source) {
                return new GameCategoryItemInfo(source);
            }

            public GameCategoryItemInfo[] newArray(int size) {
                return new GameCategoryItemInfo[size];
            }
        };
    }

    public static final Parcelable.Creator<GameCategoryInfo> CREATOR = new Parcelable.Creator<GameCategoryInfo>() {
        public GameCategoryInfo createFromParcel(Parcel source) {
            return new GameCategoryInfo(source);
        }

        public GameCategoryInfo[] newArray(int size) {
            return new GameCategoryInfo[size];
        }
    };
}
