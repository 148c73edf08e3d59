/*
 * Holds one recommended app (wall id, app id, size, short description, logo, title, colour and
 * cover image) and carries it through a Parcel. The public no-arg constructor leaves every field
 * at its Java default, and the public fields are then filled directly.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceToolRecommend implements Parcelable {
    public int wall_id;
    public long app_id;
    public String appSize;
    public String short_desc;
    public String app_logo;
    public String app_title;
    public String color;
    public String cover_image;

    public ResourceToolRecommend() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // appSize is written last even though it is declared third. The reader also takes it last,
        // so the two methods agree, and any new field must be added at the same point in both.
        dest.writeInt(this.wall_id);
        dest.writeLong(this.app_id);
        dest.writeString(this.short_desc);
        dest.writeString(this.app_logo);
        dest.writeString(this.app_title);
        dest.writeString(this.color);
        dest.writeString(this.cover_image);
        dest.writeString(this.appSize);
    }

    /**
     * Reads in write order: the int, then the long, then six strings, any of which may be null.
     */
    protected ResourceToolRecommend(Parcel in) {
        this.wall_id = in.readInt();
        this.app_id = in.readLong();
        this.short_desc = in.readString();
        this.app_logo = in.readString();
        this.app_title = in.readString();
        this.color = in.readString();
        this.cover_image = in.readString();
        this.appSize = in.readString();
    }

    public static final Creator<ResourceToolRecommend> CREATOR = new Creator<ResourceToolRecommend>() {
        @Override
        public ResourceToolRecommend createFromParcel(Parcel source) {
            return new ResourceToolRecommend(source);
        }

        @Override
        public ResourceToolRecommend[] newArray(int size) {
            return new ResourceToolRecommend[size];
        }
    };
}
