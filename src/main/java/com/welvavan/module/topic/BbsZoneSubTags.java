/*
 * A tag with a numeric ID and a name that can be compared, hashed and passed through a Parcel.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版块下的分类
 */

public class BbsZoneSubTags implements Parcelable {

    public int ID;
    public String name;

    public BbsZoneSubTags() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Identity is the ID alone: tags {ID 3, name "a"} and {ID 3, name "b"} are equal. Because of
     * the getClass check, a subclass instance never equals a plain BbsZoneSubTags.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BbsZoneSubTags that = (BbsZoneSubTags) o;

        return ID == that.ID;

    }

    @Override
    public int hashCode() {
        // Returning the ID keeps hashCode in step with equals, so equal tags hash alike.
        return ID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeString(this.name);
    }

    /**
     * Reads the int, then the string, matching writeToParcel.
     */
    protected BbsZoneSubTags(Parcel in) {
        this.ID = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<BbsZoneSubTags> CREATOR = new Parcelable.Creator<BbsZoneSubTags>() {
        public BbsZoneSubTags createFromParcel(Parcel source) {
            return new BbsZoneSubTags(source);
        }

        public BbsZoneSubTags[] newArray(int size) {
            return new BbsZoneSubTags[size];
        }
    };
}
