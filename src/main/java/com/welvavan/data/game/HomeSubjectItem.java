/*
 * Holds a cover, an integer id and a title. Its fields match HomeDigestItem, but its parcel order
 * is cover, id, title.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeSubjectItem implements Parcelable {
    public String cover;
    public int id;
    public String title;

    public HomeSubjectItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeInt(this.id);
        dest.writeString(this.title);
    }

    /**
     * Reads the int between the two strings, mirroring writeToParcel. Because this order differs
     * from HomeDigestItem's, the parcels of the two classes are not interchangeable.
     */
    protected HomeSubjectItem(Parcel in) {
        this.cover = in.readString();
        this.id = in.readInt();
        this.title = in.readString();
    }

    public static final Creator<HomeSubjectItem> CREATOR = new Creator<HomeSubjectItem>() {

        @Override
        public HomeSubjectItem createFromParcel(Parcel source) {
            return new HomeSubjectItem(source);
        }

        @Override
        public HomeSubjectItem[] newArray(int size) {
            return new HomeSubjectItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
