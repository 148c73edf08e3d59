/*
 * Describes one picture by numeric id, file id, download url and optional local cache path, and
 * passes it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * use the same order: id, url, fid, localPath. equals and hashCode look at id, url and fid and
 * leave localPath out. toString prints all four fields.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息
 */
public class PhotoInfo implements Parcelable {

    public long id;
    public String url; // 下载地址
    public String fid;
    public String localPath; // 本地缓存图片

    public PhotoInfo() {

    }

    /**
     * localPath stays null here until setLocalPath is called.
     */
    public PhotoInfo(long id, String fid, String url) {
        this.id = id;
        this.fid = fid;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        PhotoInfo photoInfo = (PhotoInfo) o;

        if (id != photoInfo.id)
            return false;
        // The comparison tolerates nulls: two null urls match, but a null url against a non-null
        // one does not.
        if (url != null ? !url.equals(photoInfo.url) : photoInfo.url != null)
            return false;
        return fid != null ? fid.equals(photoInfo.fid) : photoInfo.fid == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into an int by XORing its high half into its low half. For id =
        // 4294967297 (2^32 + 1), the high half 1 cancels the low half 1, so this term contributes
        // 0.
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (fid != null ? fid.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", fid='" + fid + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the reads in PhotoInfo(Parcel). A null string is read back
        // as null, so a photo without a cache path comes back with localPath null.
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.fid);
        dest.writeString(this.localPath);
    }

    protected PhotoInfo(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.fid = in.readString();
        this.localPath = in.readString();
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
