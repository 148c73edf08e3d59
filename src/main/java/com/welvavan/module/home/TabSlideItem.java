/*
 * Parcelable banner slide that extends BannerItem and holds a slide id, an image URL, an open type
 * and an open id. Only these four fields go into the parcel, flattened as long, String, int, long;
 * writeToParcel writes nothing from BannerItem.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.widget.banner.BannerItem;

public class TabSlideItem extends BannerItem implements Parcelable {

    public long slideid;

    public String imgurl;

    public int opentype;

    public long openid;

    public TabSlideItem() {

    }

    @Override
    public String toString() {
        return "TabSlideItem{" +
                "slideid=" + slideid +
                ", imgurl='" + imgurl + '\'' +
                ", opentype=" + opentype +
                ", openid=" + openid +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order long, String, int, long must match the constructor below. The parcel carries
        // no field tags, so any mismatch would shift every later value.
        dest.writeLong(slideid);
        dest.writeString(imgurl);
        dest.writeInt(opentype);
        dest.writeLong(openid);
    }

    public TabSlideItem(Parcel in) {
        this();
        slideid = in.readLong();
        imgurl = in.readString();
        opentype = in.readInt();
        openid = in.readLong();
    }

    public static final Creator<TabSlideItem> CREATOR = new Creator<TabSlideItem>() {
        @Override
        public TabSlideItem createFromParcel(Parcel in) {
            return new TabSlideItem(in);
        }

        @Override
        public TabSlideItem[] newArray(int size) {
            return new TabSlideItem[size];
        }
    };

}
