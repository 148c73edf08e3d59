/*
 * Holds one app entry (id, logo, title, tags and two int values) and carries it between components
 * as a Parcelable.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceToolCreateItem implements Parcelable {
    public long appId;
    public String appLogo;
    public String appTitle;
    public int isTeenagers;
    public int isOnlineOrAdvert;
    public String appTags;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isTeenagers);
        dest.writeInt(this.isOnlineOrAdvert);
        dest.writeLong(this.appId);
        dest.writeString(this.appLogo);
        dest.writeString(this.appTitle);
        dest.writeString(this.appTags);
    }

    /**
     * Reads in write order. Reading appId first would consume the two four-byte ints as a single
     * long and shift the strings after them.
     */
    protected ResourceToolCreateItem(Parcel in) {
        this.isTeenagers = in.readInt();
        this.isOnlineOrAdvert = in.readInt();
        this.appId = in.readLong();
        this.appLogo = in.readString();
        this.appTitle = in.readString();
        this.appTags = in.readString();
    }

    public static final Creator<ResourceToolCreateItem> CREATOR = new Creator<ResourceToolCreateItem>() {
        @Override
        public ResourceToolCreateItem createFromParcel(Parcel source) {
            return new ResourceToolCreateItem(source);
        }

        @Override
        public ResourceToolCreateItem[] newArray(int size) {
            return new ResourceToolCreateItem[size];
        }
    };
}
