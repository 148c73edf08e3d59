/*
 * A parcelable holder for a cover, a title and an integer id. The no-argument constructor leaves
 * the strings null and id 0, so fields are filled by direct assignment.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeDigestItem implements Parcelable{
    public String cover;
    public String title;
    public int id;

    public HomeDigestItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeString(this.title);
        dest.writeInt(this.id);
    }

    /**
     * Reads cover, title and id in the same order writeToParcel writes them. Reordering one side
     * alone would misread the string and int slots.
     */
    protected HomeDigestItem(Parcel in) {
        this.cover = in.readString();
        this.title = in.readString();
        this.id = in.readInt();
    }

    public static final Creator<HomeDigestItem> CREATOR = new Creator<HomeDigestItem>() {

        @Override
        public HomeDigestItem createFromParcel(Parcel source) {
            return new HomeDigestItem(source);
        }

        @Override
        public HomeDigestItem[] newArray(int size) {
            return new HomeDigestItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
