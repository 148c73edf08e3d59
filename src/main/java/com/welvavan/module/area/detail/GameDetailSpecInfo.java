/*
 * Carries two ints, start and more, and a list of topic entries for transfer through a Parcel,
 * alongside the inherited BaseInfo part. Each GameDetailSpecItemInfo writes and reads its three
 * strings and two ints in one fixed order, and its CREATOR rebuilds each list element when the
 * outer list is read.
 */
package com.welvavan.module.area.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

/**
 * 游戏专题信息
 */
public class GameDetailSpecInfo extends BaseInfo {

    public int start;
    public int more;

    public ArrayList<GameDetailSpecItemInfo> topiclist = new ArrayList<>();

    public GameDetailSpecInfo() {
        this.topiclist = new ArrayList<GameDetailSpecItemInfo>();
    }

    public GameDetailSpecInfo(Parcel source) {
        super(source);
        this.start = source.readInt();
        this.more = source.readInt();
        // Fills the list created by the field initialiser, which is still empty at this point,
        // using GameDetailSpecItemInfo.CREATOR for each element.
        source.readTypedList(this.topiclist, GameDetailSpecItemInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int ff) {
        dest.writeInt(this.start);
        dest.writeInt(this.more);
        dest.writeTypedList(this.topiclist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class GameDetailSpecItemInfo implements Parcelable {
        public String logo;
        public String desc;
        public int id;
        public String name;
        public int openModel;

        public GameDetailSpecItemInfo() {
        }

        /**
         * Wire order is logo, desc, id, name, openModel, mixing strings and ints; the Parcel
         * constructor below reads the same sequence, and swapping any two reads would misalign all
         * later values.
         */
        public void writeToParcel(Parcel dest, int ff) {
            dest.writeString(this.logo);
            dest.writeString(this.desc);
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.openModel);
        }

        public GameDetailSpecItemInfo(Parcel source) {
            this.logo = source.readString();
            this.desc = source.readString();
            this.id = source.readInt();
            this.name = source.readString();
            this.openModel = source.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<GameDetailSpecItemInfo> CREATOR = new Parcelable.Creator<GameDetailSpecItemInfo>() {
            public GameDetailSpecItemInfo createFromParcel(Parcel source) {
                return new GameDetailSpecItemInfo(source);
            }

            public GameDetailSpecItemInfo[] newArray(int size) {
                return new GameDetailSpecItemInfo[size];
            }
        };
    }

    /**
     * Android finds this static field by its name CREATOR when unparcelling GameDetailSpecInfo
     * objects or arrays.
     */
    public static final Parcelable.Creator<GameDetailSpecInfo> CREATOR = new Parcelable.Creator<GameDetailSpecInfo>() {
        public GameDetailSpecInfo createFromParcel(Parcel source) {
            return new GameDetailSpecInfo(source);
        }

        public GameDetailSpecInfo[] newArray(int size) {
            return new GameDetailSpecInfo[size];
        }
    };

}
