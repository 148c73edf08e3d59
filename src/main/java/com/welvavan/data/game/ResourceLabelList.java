/*
 * Extends BaseGameList with a tag title and a cover image string, and carries both through a
 * Parcel after the parent's own fields.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceLabelList extends BaseGameList {
    public String tag_title;
    public String cover_image;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first and read first by super(in); the two strings
        // follow in the same order in both methods.
        super.writeToParcel(dest, flags);
        dest.writeString(this.tag_title);
        dest.writeString(this.cover_image);
    }

    public ResourceLabelList() {
    }

    protected ResourceLabelList(Parcel in) {
        super(in);
        this.tag_title = in.readString();
        this.cover_image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name to rebuild a ResourceLabelList together
     * with its two extra strings.
     */
    public static final Parcelable.Creator<ResourceLabelList> CREATOR = new Parcelable.Creator<ResourceLabelList>() {
        @Override
        public ResourceLabelList createFromParcel(Parcel source) {
            return new ResourceLabelList(source);
        }

        @Override
        public ResourceLabelList[] newArray(int size) {
            return new ResourceLabelList[size];
        }
    };
}
