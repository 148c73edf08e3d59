/*
 * Describes one menu entry, a banner item with an id, logo, open target, menutype, title and a
 * list of nested CateItem categories, and carries it through a Parcel. CateItem is the nested
 * parcelable for each category and can turn itself into a WishItem; the static convertToOldBean on
 * the outer class applies that to a whole category list. Reading and writing follow one order,
 * with categorytitle before catelist. Each CateItem keeps its own fixed order of cateid, tagid,
 * icon, catename.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.game.WishItem;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.widget.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class GameMenuItem extends BannerItem implements Parcelable {

    public int menuid;
    public String menulogo;
    public int opentype;
    public long openid;
    /**
     * menutype selects the grouping used by GameMenuInfo: 0 and 1 for banners, 2 for tags.
     */
    public int menutype;

    /**
     * Starts as an empty list so an item built with the no-arg constructor holds a list; the
     * parcel constructor replaces it.
     */
    public List<CateItem> catelist = new ArrayList<CateItem>();

    public String categorytitle;

    public GameMenuItem() {
    }

    /**
     * Returns a new WishItem list with one entry per category, in input order. When the utility
     * reports the input empty, it returns an empty list rather than null.
     */
    public static List<WishItem> convertToOldBean(List<CateItem> catelist) {
        List<WishItem> ret = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(catelist)) {
            for (CateItem item : catelist) {
                ret.add(CateItem.convertToOldBean(item));
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "GameMenuItem{" +
                "menuid=" + menuid +
                ", menulogo='" + menulogo + '\'' +
                ", opentype=" + opentype +
                ", openid=" + openid +
                ", menutype=" + menutype +
                ", catelist=" + catelist +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five scalar fields, then categorytitle, then the typed catelist; the parcel
     * constructor must match this sequence exactly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.menuid);
        parcel.writeString(this.menulogo);
        parcel.writeInt(this.opentype);
        parcel.writeLong(this.openid);
        parcel.writeInt(this.menutype);
        parcel.writeString(this.categorytitle);
        parcel.writeTypedList(this.catelist);
    }

    public static final Creator<GameMenuItem> CREATOR = new Creator<GameMenuItem>() {
        @Override
        public GameMenuItem createFromParcel(Parcel source) {
            return new GameMenuItem(source);
        }

        @Override
        public GameMenuItem[] newArray(int size) {
            return new GameMenuItem[size];
        }
    };

    public GameMenuItem(Parcel in) {
        // catelist is recreated before readTypedList, which fills the given list rather than
        // returning one.
        this.catelist = new ArrayList<CateItem>();
        this.menuid = in.readInt();
        this.menulogo = in.readString();
        this.opentype = in.readInt();
        this.openid = in.readLong();
        this.menutype = in.readInt();
        this.categorytitle = in.readString();
        in.readTypedList(this.catelist, CateItem.CREATOR);
    }

    /**
     * One category inside a menu item, with two long ids, an icon and a name.
     */
    public static class CateItem implements Parcelable {
        public long cateid;
        public long tagid;
        public String icon;
        public String catename;

        public CateItem() {
        }

        /**
         * Copies cateid, icon, tagid and catename into a new WishItem through its setters; item
         * must not be null because its fields are read directly.
         */
        public static WishItem convertToOldBean(CateItem item) {
            WishItem bean = new WishItem();
            bean.setCatID(item.cateid);
            bean.setIcon(item.icon);
            bean.setTagID(item.tagid);
            bean.setTitle(item.catename);
            return bean;
        }

        @Override
        public String toString() {
            return "CateItem{" +
                    "cateid=" + cateid +
                    ", tagid=" + tagid +
                    ", icon='" + icon + '\'' +
                    ", catename='" + catename + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.cateid);
            dest.writeLong(this.tagid);
            dest.writeString(this.icon);
            dest.writeString(this.catename);
        }

        public static final Creator<CateItem> CREATOR = new Creator<CateItem>() {
            public CateItem createFromParcel(Parcel source) {
                return new CateItem(source);
            }

            public CateItem[] newArray(int size) {
                return new CateItem[size];
            }
        };

        /**
         * Reads two longs and then two strings, matching writeToParcel; swapping a long read with
         * a string read would misread every value after it.
         */
        public CateItem(Parcel in) {
            this.cateid = in.readLong();
            this.tagid = in.readLong();
            this.icon = in.readString();
            this.catename = in.readString();
        }
    }
}
