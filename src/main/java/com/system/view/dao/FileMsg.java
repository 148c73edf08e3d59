package com.system.view.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file found on storage for the file tabs: name without postfix, postfix, path and size.
 */
public class FileMsg implements Parcelable {
    private int id;
    private String name = "";
    private String postfix = "";
    private String path = "";
    private long size;
    private boolean select = false;

    public FileMsg() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FileMsg(Parcel in) {
        id = in.readInt();
        name = in.readString();
        postfix = in.readString();
        path = in.readString();
        size = in.readLong();
        select = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    /**
     * Two entries are the same file when their paths match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return path.equals(((FileMsg) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(postfix);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeByte(select ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<FileMsg> CREATOR = new Parcelable.Creator<FileMsg>() {
        @Override
        public FileMsg createFromParcel(Parcel source) {
            return new FileMsg(source);
        }

        @Override
        public FileMsg[] newArray(int size) {
            return new FileMsg[size];
        }
    };
}
