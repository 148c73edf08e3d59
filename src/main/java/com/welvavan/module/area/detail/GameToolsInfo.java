/*
 * Carries an int code and a list of tool entries, each with an icon URL, title and description
 * string, through a Parcel; it implements Parcelable directly and so has no inherited part to
 * write or read first.
 */
package com.welvavan.module.area.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GameToolsInfo implements Parcelable {

    public int code;
    public ArrayList<GameToolsItemInfo> data = new ArrayList<>();

    public GameToolsInfo() {
        data = new ArrayList<GameToolsItemInfo>();
    }

    /**
     * code is read before the list, the order writeToParcel uses; the list is filled in place into
     * the one created by the field initialiser, which is empty at this point.
     */
    public GameToolsInfo(Parcel in) {
        this.code = in.readInt();
        in.readTypedList(data, GameToolsItemInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.code);
        parcel.writeTypedList(this.data);
    }

    public static final Parcelable.Creator<GameToolsInfo> CREATOR = new Parcelable.Creator<GameToolsInfo>() {
        public GameToolsInfo createFromParcel(Parcel source) {
            return new GameToolsInfo(source);
        }

        public GameToolsInfo[] newArray(int size) {
            return new GameToolsInfo[size];
        }
    };

    public static class GameToolsItemInfo implements Parcelable {
        public String iconUrl;
        public String title;
        public String desc;

        public GameToolsItemInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Three strings in the order iconUrl, title, desc; the Parcel constructor reads them
            // back in that same order.
            parcel.writeString(this.iconUrl);
            parcel.writeString(this.title);
            parcel.writeString(this.desc);
        }

        public GameToolsItemInfo(Parcel source) {
            this.iconUrl = source.readString();
            this.title = source.readString();
            this.desc = source.readString();
        }

        /**
         * Called once per element by readTypedList in the outer Parcel constructor.
         */
        public static final Parcelable.Creator<GameToolsItemInfo> CREATOR = new Parcelable.Creator<GameToolsItemInfo>() {
            public GameToolsItemInfo createFromParcel(Parcel source) {
                return new GameToolsItemInfo(source);
            }

            public GameToolsItemInfo[] newArray(int size) {
                return new GameToolsItemInfo[size];
            }
        };
    }


}
