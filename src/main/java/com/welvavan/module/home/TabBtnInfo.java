/*
 * Parcelable home-page navigation payload: a list of TabBtnItem tabs plus one RecommendGame
 * header, stored after the fields BaseInfo writes. The constants pair tab display names with
 * numeric ids that can be compared against each item's tabid; id 6 has no constant. The Parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class TabBtnInfo extends BaseInfo {

    public static final String HOME_TAB_NAME_WISH = "许愿";
    public static final String HOME_TAB_NAME_GAME = "游戏";
    public static final String HOME_TAB_NAME_NEWS = "资讯";
    public static final String HOME_TAB_NAME_SPECIAL = "专题";
    public static final String HOME_TAB_NAME_DIGEST = "精品";
    public static final String HOME_TAB_NAME_RESOURCE = "工具";
    public static final String HOME_TAB_NAME_MOVIE = "电影";
    public static final String HOME_TAB_NAME_RANK = "排行榜";
    public static final String HOME_TAB_NAME_ONLINE = "网游";

    public static final int HOME_TAB_ID_WISH = 0;
    public static final int HOME_TAB_ID_NEWS = 1;
    public static final int HOME_TAB_ID_GAME = 2;
    public static final int HOME_TAB_ID_RESOURCE = 3;
    public static final int HOME_TAB_ID_SPECIAL = 4;
    public static final int HOME_TAB_ID_DIGEST = 5;

    public static final int HOME_TAB_ID_RANK = 7;
    public static final int HOME_TAB_ID_ONLINE = 8;

    public static final int HOME_TAB_POS_MAX = 5;

    /**
     * After unparceling this list is non-null, because the constructor creates it before filling
     * it.
     */
    public List<TabBtnItem> nav_list;

    public RecommendGame head_recommend;

    @Override
    public String toString() {
        return "TabBtnInfo{" +
                "btnlist=" + nav_list +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseInfo's fields are written first. The constructor must therefore call super(in)
        // before reading the list and then the header, in this same order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(nav_list);
        dest.writeParcelable(head_recommend, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TabBtnInfo(Parcel in) {
        super(in);
        nav_list = new ArrayList<TabBtnItem>();
        // Each entry is rebuilt through TabBtnItem.CREATOR, so TabBtnItem's own write and read
        // order defines this section of the stream.
        in.readTypedList(nav_list, TabBtnItem.CREATOR);
        // The RecommendGame class loader is passed so readParcelable can locate its CREATOR. A
        // header written as null comes back as null.
        head_recommend = in.readParcelable(RecommendGame.class.getClassLoader());
    } 

    public static final Parcelable.Creator<TabBtnInfo> CREATOR = new Parcelable.Creator<TabBtnInfo>() {
        @Override
        public TabBtnInfo createFromParcel(Parcel in) {
            return new TabBtnInfo(in);
        }

        @Override
        public TabBtnInfo[] newArray(int size) {
            return new TabBtnInfo[size];
        }
    };
}
