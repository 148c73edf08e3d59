/*
 * Models a titled, numbered group that holds a list of App entries. Both the group and each App
 * parcel their fields in a fixed order. The list is written with writeTypedList and rebuilt with
 * createTypedArrayList through App.CREATOR.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeLabelItem implements Parcelable {
    public String title;
    public int id;
    public List<App> app_list;

    public HomeLabelItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.id);
        // writeTypedList writes the element count first, using -1 for a null list. A null app_list
        // therefore reads back as null, and an empty one as an empty ArrayList.
        dest.writeTypedList(this.app_list);
    }

    protected HomeLabelItem(Parcel in) {
        this.title = in.readString();
        this.id = in.readInt();
        this.app_list = in.createTypedArrayList(App.CREATOR);
    }

    public static final Creator<HomeLabelItem> CREATOR = new Creator<HomeLabelItem>() {

        @Override
        public HomeLabelItem createFromParcel(Parcel source) {
            return new HomeLabelItem(source);
        }

        @Override
        public HomeLabelItem[] newArray(int size) {
            return new HomeLabelItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One app in the group. isTeenagers is a plain int, written and read as an int with no
     * interpretation here.
     */
    public static class App implements Parcelable {
        public String appTitle;
        public long appId;
        public String appLogo;
        public String appTags;
        public int isTeenagers;

        public App() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.appTitle);
            dest.writeLong(this.appId);
            dest.writeString(this.appLogo);
            dest.writeString(this.appTags);
            dest.writeInt(this.isTeenagers);
        }

        /**
         * Reads title, id, logo, tags and isTeenagers in exactly the sequence App.writeToParcel
         * writes them.
         */
        protected App(Parcel in) {
            this.appTitle = in.readString();
            this.appId = in.readLong();
            this.appLogo = in.readString();
            this.appTags = in.readString();
            this.isTeenagers = in.readInt();
        }

        public static final Creator<App> CREATOR = new Creator<App>() {

            @Override
            public App createFromParcel(Parcel source) {
                return new App(source);
            }

            @Override
            public App[] newArray(int size) {
                return new App[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
