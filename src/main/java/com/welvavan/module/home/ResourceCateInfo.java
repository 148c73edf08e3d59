/*
 * Holds a list of category entries on top of BaseInfo and carries it through a Parcel, with
 * BaseInfo's data first and the typed category list after. Its nested CateItem is separate from
 * GameMenuItem.CateItem: it has an int id, a name, an image url and an int type, written and read
 * in that order. The outer class has only the parcel constructor, so instances are made by CREATOR
 * or by code that already holds a Parcel.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ResourceCateInfo extends BaseInfo {

    public List<CateItem> catelist;

    public ResourceCateInfo(Parcel in) {
        super(in);
        this.catelist = new ArrayList<CateItem>();
        // readTypedList fills the list passed in, so the list is created first.
        in.readTypedList(catelist, CateItem.CREATOR);
    }

    @Override
    public String toString() {
        return "ResourceInfo{" +
                " catelist=" + catelist +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(catelist);
    }

    /**
     * A category entry kept as two ints and two strings.
     */
    public static class CateItem implements Parcelable {

        public int cateid;
        public String catename;
        public String imgurl;
        public int type;

        public CateItem() {
        }

        @Override
        public String toString() {
            return "CateItem{" +
                    "cateid=" + cateid +
                    ", imgurl=" + imgurl +
                    ", type='" + type + '\'' +
                    ", catename='" + catename + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is cateid, catename, imgurl, type; the constructor below must read in this
            // order.
            dest.writeInt(this.cateid);
            dest.writeString(this.catename);
            dest.writeString(this.imgurl);
            dest.writeInt(this.type);
        }

        public static final Creator<CateItem> CREATOR = new Creator<CateItem>() {
            public CateItem createFromParcel(Parcel source) {
                return new CateItem(source);
            }

            public CateItem[] newArray(int size) {
                return new CateItem[size];
            }
        };

        public CateItem(Parcel in) {
            this.cateid = in.readInt();
            this.catename = in.readString();
            this.imgurl = in.readString();
            this.type = in.readInt();
        }
    }

    /**
     * Rebuilds the outer info object; each nested entry is rebuilt by CateItem.CREATOR during the
     * constructor.
     */
    public static final Creator<ResourceCateInfo> CREATOR = new Creator<ResourceCateInfo>() {
        @Override
        public ResourceCateInfo createFromParcel(Parcel parcel) {
            return new ResourceCateInfo(parcel);
        }

        @Override
        public ResourceCateInfo[] newArray(int i) {
            return new ResourceCateInfo[i];
        }
    };
}
