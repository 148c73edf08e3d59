/*
 * Holds a flat list of GameMenuItem entries and splits it by menutype for display, on top of
 * BaseInfo. getBannerList and getTagList each scan menulist and return a new list, leaving
 * menulist untouched. Parcel writing puts BaseInfo's data first and then the typed list, and the
 * parcel constructor reads them back in that order.
 */
package com.welvavan.module.home;

import android.os.Parcel;

import com.welvavan.Navigator;
import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class GameMenuInfo extends BaseInfo {

    public List<GameMenuItem> menulist;

    public GameMenuInfo() {
        menulist = new ArrayList<GameMenuItem>();
    }

    /**
     * Which types count as banners depends on the build. When Navigator.isIccGameBuild() is true,
     * items of menutype 0 and 1 are both kept, because a type 1 item fails the first test and
     * falls to the else branch; otherwise only type 1 is kept. Example: types [0,1,2] give [0,1]
     * in that build and [1] elsewhere.
     */
    public List<GameMenuItem> getBannerList() {
        List<GameMenuItem> bannerList = new ArrayList<GameMenuItem>();
        for (GameMenuItem item : menulist) {
            if (Navigator.isIccGameBuild() && item.menutype == 0) {
                bannerList.add(item);
            } else {
                if (item.menutype == 1) {
                    bannerList.add(item);
                }
            }
        }
        return bannerList;
    }

    /**
     * Keeps only menutype 2 items, in list order; an empty menulist gives an empty list.
     */
    public List<GameMenuItem> getTagList() {
        List<GameMenuItem> tagItems = new ArrayList<GameMenuItem>();
        for (GameMenuItem item : menulist) {
            if (item.menutype == 2) {
                tagItems.add(item);
            }
        }
        return tagItems;
    }

    @Override
    public String toString() {
        return "GameMenuInfo{" +
                "menulist=" + menulist +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(menulist);
    }

    public static final Creator<GameMenuInfo> CREATOR = new Creator<GameMenuInfo>() {

        @Override
        public GameMenuInfo createFromParcel(Parcel in) {
            return new GameMenuInfo(in);
        }

        @Override
        public GameMenuInfo[] newArray(int size) {
            return new GameMenuInfo[size];
        }
    };

    public GameMenuInfo(Parcel in) {
        super(in);
        // A fresh list is needed because readTypedList fills the list passed to it rather than
        // returning one.
        menulist = new ArrayList<GameMenuItem>();
        in.readTypedList(menulist, GameMenuItem.CREATOR);
    }

}
