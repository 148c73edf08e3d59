/*
 * Parcelable value object for one video, with a local path, fid and url strings, img-prefixed fid
 * and url strings, size, dimensions and a length kept as a string. It follows PictureUnit: the
 * same three-key equality and a Parcel constructor that reads fields in the order writeToParcel
 * writes them.
 */
package com.welvavan.module.picture;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;

public class VideoUnit implements Parcelable {

    public long id;
    public String fid;
    public String url;
    public String imgfid;
    public String imgurl;
    /**
     * Not written to or read from the parcel, so it is null after a round trip.
     */
    public String imgCoverFid;
    public String localPath;
    public long createDate;
    public String name;
    public long size;
    public String length;
    public int width;
    public int height;

    public VideoUnit(String localPath, long length) {
        this.localPath = localPath;
        // Integer division truncates: a length of 5,999,999 gives "5", and anything under
        // 1,000,000 gives "0".
        this.length = String.valueOf(length / 1000000);
    }

    /**
     * Equal on the same positive id, the same non-empty local path or the same non-empty url;
     * objects that are not VideoUnit fall through to Object.equals and so compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else if (o instanceof VideoUnit) {
            VideoUnit other = (VideoUnit) o;
            return (other.id > 0 && other.id == id) || (!CollectionUtils.isEmptyString(other.localPath) && other.localPath.equals(localPath))
                || (!CollectionUtils.isEmptyString(other.url) && other.url.equals(url));
        }
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The written order, with length as a string followed by width and height, must match the
     * Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.fid);
        dest.writeString(this.url);
        dest.writeString(this.imgfid);
        dest.writeString(this.imgurl);
        dest.writeString(this.localPath);
        dest.writeLong(this.createDate);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.length);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public VideoUnit(Parcel in) {
        this.id = in.readLong();
        this.fid = in.readString();
        this.url = in.readString();
        this.imgfid = in.readString();
        this.imgurl = in.readString();
        this.localPath = in.readString();
        this.createDate = in.readLong();
        this.name = in.readString();
        this.size = in.readLong();
        this.length = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<VideoUnit> CREATOR = new Creator<VideoUnit>() {
        @Override
        public VideoUnit createFromParcel(Parcel source) {
            return new VideoUnit(source);
        }

        @Override
        public VideoUnit[] newArray(int size) {
            return new VideoUnit[size];
        }
    };
}
