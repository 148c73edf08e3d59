/*
 * Wraps a list of emulator categories, each with an id, a name and an image URL, so the list can
 * pass through an Android Parcel. The outer writeToParcel writes the typed list and the Parcel
 * constructor reads that same list, so the two must stay paired. Each element writes and reads
 * cateid, catename and then imgurl through the nested CREATOR.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class EmulatorCategoryInfo extends BaseInfo implements Parcelable {
    /**
     * Starts as an empty list, but the Parcel constructor replaces it, and it becomes null if a
     * null list was written.
     */
    public ArrayList<EmulatorCategory> categorylist = new ArrayList<EmulatorCategory>();

    protected EmulatorCategoryInfo(Parcel in) {
        categorylist = in.createTypedArrayList(EmulatorCategory.CREATOR);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(categorylist);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<EmulatorCategoryInfo> CREATOR = new Creator<EmulatorCategoryInfo>() {
        public EmulatorCategoryInfo createFromParcel(Parcel source) {
            return new EmulatorCategoryInfo(source);
        }

        public EmulatorCategoryInfo[] newArray(int size) {
            return new EmulatorCategoryInfo[size];
        }
    };

    /**
     * One category entry, carried as an int id followed by two strings. Its Parcel constructor
     * must read them in the order writeToParcel writes them.
     */
    public static class EmulatorCategory implements Parcelable {
        public int cateid;
        public String catename;
        public String imgurl;

        public EmulatorCategory(Parcel in) {
            cateid = in.readInt();
            catename = in.readString();
            imgurl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(cateid);
            dest.writeString(catename);
            dest.writeString(imgurl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<EmulatorCategory> CREATOR = new Creator<EmulatorCategory>() {
            @Override
            public EmulatorCategory createFromParcel(Parcel in) {
                return new EmulatorCategory(in);
            }

            @Override
            public EmulatorCategory[] newArray(int size) {
                return new EmulatorCategory[size];
            }
        };
    }
}
