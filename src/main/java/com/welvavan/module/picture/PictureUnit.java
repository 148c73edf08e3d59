/*
 * Parcelable value object for one picture, carrying a local path together with fid and url
 * strings, size, dimensions, bucket data and optional GIF fields. PictureLoader builds instances
 * from MediaRecord data, and they can pass between Android components through the Parcel
 * constructor and CREATOR, which read fields back in exactly the order writeToParcel writes them.
 */
package com.welvavan.module.picture;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;

/**
 * picture module: pojo that represents a picture
 */
public class PictureUnit implements Parcelable {

    public long id;
    public String fid;
    public String url;
    public String localPath;
    public long createDate;
    public String name;
    public long size;
    public long bucketId;
    public String bucketName;
    public String editedLocalPath;
    /**
     * Not written to the parcel, so an unparcelled copy always has the default true.
     */
    public boolean pictureLegality = true;
    public int width;
    public int height;
    /**
     * Kept as 0 or 1 rather than a boolean so it goes through the parcel with writeInt and
     * readInt; getIsGif and setIsGif convert.
     */
    private int isGif;
    public String gifFid;
    public String gifUrl;
    public int gifSize;

    public PictureUnit() {

    }

    /**
     * Two units match when any one key agrees: the same positive id, the same non-empty local
     * path, or the same non-empty url, with emptiness checked on the argument. For example two
     * units with id 0 and localPath a.jpg are equal, while two units with id 0 and all paths null
     * are not. Anything that is not a PictureUnit reaches Object.equals, which returns false here
     * because identity was already checked.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (obj instanceof PictureUnit) {
            PictureUnit other = (PictureUnit) obj;
            return (other.id > 0 && other.id == id)
                    || (!CollectionUtils.isEmptyString(other.localPath) && other.localPath
                            .equals(localPath))
                    || (!CollectionUtils.isEmptyString(other.url) && other.url.equals(url));
        }
        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getIsGif() {
        return isGif == 1;
    }

    public void setIsGif(boolean isGif) {
        if (isGif) {
            this.isGif = 1;
        } else {
            this.isGif = 0;
        }
    }

    @Override
    public String toString() {
        return "PictureUnit{" + "id=" + id + ", fid='" + fid + '\'' + ", url='" + url + '\''
                + ", localPath='" + localPath + '\'' + ", size=" + size + '\'' + ", height = "
                + height + '\'' + ", wight = " + width + '\'' + ", bucketId = " + bucketId + '\''
                + ", bucketName = " + bucketName + '\'' + '}';
    }

    /**
     * This order is the parcel layout: editedLocalPath comes before localPath, and the Parcel
     * constructor must read every field in this same order and type, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.fid);
        dest.writeString(this.url);
        dest.writeString(this.editedLocalPath);
        dest.writeString(this.localPath);
        dest.writeLong(this.createDate);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeLong(this.bucketId);
        dest.writeString(this.bucketName);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.isGif);
        dest.writeString(this.gifFid);
        dest.writeString(this.gifUrl);
        dest.writeInt(this.gifSize);
    }

    public PictureUnit(long id, String localPath, long createDate, String name, long size) {
        this.id = id;
        this.localPath = localPath;
        this.createDate = createDate;
        this.name = name;
        this.size = size;
    }

    public PictureUnit(long id, String localPath, long createDate, String name, long size,
            long bucketId, String bucketName) {
        this.id = id;
        this.localPath = localPath;
        this.createDate = createDate;
        this.name = name;
        this.size = size;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    protected PictureUnit(Parcel in) {
        this.id = in.readLong();
        this.fid = in.readString();
        this.url = in.readString();
        this.editedLocalPath = in.readString();
        this.localPath = in.readString();
        this.createDate = in.readLong();
        this.name = in.readString();
        this.size = in.readLong();
        this.bucketId = in.readLong();
        this.bucketName = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.isGif = in.readInt();
        this.gifFid = in.readString();
        this.gifUrl = in.readString();
        this.gifSize = in.readInt();
    }

    public static final Creator<PictureUnit> CREATOR = new Creator<PictureUnit>() {
        @Override
        public PictureUnit createFromParcel(Parcel source) {
            return new PictureUnit(source);
        }

        @Override
        public PictureUnit[] newArray(int size) {
            return new PictureUnit[size];
        }
    };
}
