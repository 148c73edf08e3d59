/*
 * Holds a list of GameMenuItem entries and splits it by menutype. getBannerList returns the type-1
 * items and getTagList the type-2 items, each as a new list in the original order. Items with any
 * other type appear in neither list. The list is parceled after BaseInfo's data.
 */
package com.welvavan.data.game;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.home.GameMenuItem;

import java.util.ArrayList;
import java.util.List;

public class IccGameMenuInfo extends BaseInfo {

    public List<GameMenuItem> menulist;

    /**
     * Starts with an empty list, so both filters return empty lists before any data is assigned.
     * They throw NullPointerException if menulist is later set to null.
     */
    public IccGameMenuInfo() {
        menulist = new ArrayList<>();
        menulist = new ArrayList<>();
    }

    public List<GameMenuItem> getBannerList() {
        List<GameMenuItem> list = new ArrayList<>();
        for (GameMenuItem item : menulist) {
            if (item.menutype == 1) {
                list.add(item);
            }
        }
        return list;
    }

    public List<GameMenuItem> getTagList() {
        List<GameMenuItem> list = new ArrayList<>();
        for (GameMenuItem item : menulist) {
            if (item.menutype == 2) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "GameMenuInfo{" +
                "menulist=" + menulist +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.menulist);
    }

    /**
     * Creates a list before calling readTypedList, because that method fills a list it is given
     * instead of building one. A list written as null therefore stays empty here rather than
     * becoming null.
     */
    public IccGameMenuInfo(Parcel in) {
        super(in);
        this.menulist = new ArrayList<>();
        in.readTypedList(this.menulist, GameMenuItem.CREATOR);
    }

    public static final Creator<IccGameMenuInfo> CREATOR = new Creator<IccGameMenuInfo>() {

        @Override
        public IccGameMenuInfo createFromParcel(Parcel source) {
            return new IccGameMenuInfo(source);
        }

        @Override
        public IccGameMenuInfo[] newArray(int size) {
            return new IccGameMenuInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
