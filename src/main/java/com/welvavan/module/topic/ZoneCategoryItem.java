package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A zone of the zone chooser.
 */
public class ZoneCategoryItem implements Parcelable {
    public long id;
    public String title;

    public ZoneCategoryItem() {
    }

    protected ZoneCategoryItem(Parcel in) {
        id = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZoneCategoryItem> CREATOR = new Creator<ZoneCategoryItem>() {
        @Override
        public ZoneCategoryItem createFromParcel(Parcel source) {
            return new ZoneCategoryItem(source);
        }

        @Override
        public ZoneCategoryItem[] newArray(int size) {
            return new ZoneCategoryItem[size];
        }
    };
}
