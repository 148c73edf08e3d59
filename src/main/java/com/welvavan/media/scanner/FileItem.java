package com.welvavan.media.scanner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File entry (apk, archive, document...) found by the scanner and passed between components as a
 * Parcelable. Like VideoItem, two items are equal when title and path match.
 */
public class FileItem implements Parcelable {
    private String title = "";
    private String path = "";
    private String postfix = "";
    private long size;
    private boolean select = false;

    public FileItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileItem item = (FileItem) o;
        return title.equals(item.title) && path.equals(item.path);
    }

    @Override
    public int hashCode() {
        return 31 * title.hashCode() + path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeString(this.postfix);
        dest.writeLong(this.size);
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    protected FileItem(Parcel in) {
        this.title = in.readString();
        this.path = in.readString();
        this.postfix = in.readString();
        this.size = in.readLong();
        this.select = in.readByte() != 0;
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel source) {
            return new FileItem(source);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
