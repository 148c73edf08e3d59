/*
 * Holds a list of zone entries and parcels it after the BaseInfo fields. writeToParcel writes the
 * list with writeTypedList. The Parcel constructor rebuilds it into a fresh ArrayList through
 * GameSpecItemInfo.CREATOR. The list part of the layout is set by each entry's own write and read
 * order.
 */
package com.welvavan.module.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class GameSpecInfo extends BaseInfo {
    /**
     * Non-null after either constructor: the no-arg one starts it empty, and the Parcel one fills
     * a new list.
     */
    public ArrayList<GameSpecItemInfo> arealist;

    public GameSpecInfo() {
        arealist = new ArrayList<GameSpecInfo.GameSpecItemInfo>();
        arealist = new ArrayList<GameSpecInfo.GameSpecItemInfo>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.arealist);
    }

    public GameSpecInfo(Parcel in) {
        super(in);
        this.arealist = new ArrayList<GameSpecInfo.GameSpecItemInfo>();
        // readTypedList fills the list it is given in place, which is why a new one is created on
        // the line before.
        in.readTypedList(this.arealist, GameSpecItemInfo.CREATOR);
    }

    public static final Parcelable.Creator<GameSpecInfo> CREATOR = new Creator<GameSpecInfo>() {

        @Override
        public GameSpecInfo createFromParcel(Parcel source) {
            return new GameSpecInfo(source);
        }

        @Override
        public GameSpecInfo[] newArray(int size) {
            return new GameSpecInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 专区列表项
     */
    public static class GameSpecItemInfo implements Parcelable {
        public int id;
        public String logo;
        public String areaName;
        public String areaDesc;
        public int count;

        public GameSpecItemInfo() {}

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, logo, areaName, areaDesc, count must match the reads in
            // GameSpecItemInfo(Parcel); reading ints and strings out of step returns wrong values
            // for every later field.
            dest.writeInt(this.id);
            dest.writeString(this.logo);
            dest.writeString(this.areaName);
            dest.writeString(this.areaDesc);
            dest.writeInt(this.count);
        }

        public GameSpecItemInfo(Parcel in) {
            this.id = in.readInt();
            this.logo = in.readString();
            this.areaName = in.readString();
            this.areaDesc = in.readString();
            this.count = in.readInt();
        }

        public static final Creator<GameSpecItemInfo> CREATOR = new Creator<GameSpecInfo.GameSpecItemInfo>() {

            @Override
            public GameSpecItemInfo createFromParcel(Parcel source) {
                return new GameSpecItemInfo(source);
            }

            @Override
            public GameSpecItemInfo[] newArray(int size) {
                return new GameSpecItemInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

    }
}
