/*
 * A video's metadata (id, titles, path, extension, duration, thumbnail id, size, timestamp and a
 * selection flag) that can be passed between Android components as a Parcel. Setters fill it field
 * by field. writeToParcel and the Parcel constructor must handle the eleven fields in the same
 * order, so a new field needs the same position in both. Two items are equal when title and path
 * match, whatever the other fields hold, and hashCode uses the same pair.
 */
package com.welvavan.media.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class VideoItem implements Parcelable {
    private int dbId;
    /**
     * title and path start as empty strings, so equals and hashCode work on a freshly built item.
     */
    private String title = "";
    private String fullName = "";
    private String path = "";
    private String postfix = "";
    private long duration;
    private int thumbnailId;
    /**
     * pathRoot has no default and stays null until set or read from a parcel.
     */
    private String pathRoot;
    private long size;
    private long createTime;
    /**
     * The selection flag plays no part in equality and travels through the Parcel as a single
     * byte.
     */
    private boolean select = false;

    public VideoItem() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoItem videoItem = (VideoItem) o;

        // Id, size, duration and selection are ignored, so two items titled "a" at path "/x/a.mp4"
        // are equal even if their sizes differ.
        if (!title.equals(videoItem.title)) return false;
        return path.equals(videoItem.path);
    }

    public void update(@NonNull VideoItem item) {
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDbId() {
        return dbId;
    }

    public long getDuration() {
        return duration;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPath() {
        return path;
    }

    public String getPathRoot() {
        return pathRoot;
    }

    public String getPostfix() {
        return postfix;
    }

    public long getSize() {
        return size;
    }

    public int getThumbnailId() {
        return thumbnailId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal items hash alike: title hash
        // h1 and path hash h2 give 31*h1+h2.
        int result = title.hashCode();
        result = 31 * result + path.hashCode();
        return result;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFullName(String fullName) {
        try {
            // getBytes encodes with the platform default charset and the bytes are decoded as
            // UTF-8, so the string comes back unchanged when the default is UTF-8; a null argument
            // throws NullPointerException before the try.
            this.fullName = new String(fullName.getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setPath(String path) {
        try {
            // setTitle and setFullName do the same default-charset to UTF-8 round trip.
            this.path = new String(path.getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the argument as given is not reached
            // in practice.
            this.path = path;
        }
    }

    public void setPathRoot(String pathRoot) {
        this.pathRoot = pathRoot;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnailId(int thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public void setTitle(String title) {
        try {
            this.title = new String(title.getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            this.title = title;
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Text for logs only; it is labelled VideoMsg and leaves out dbId, fullName, postfix and
        // pathRoot.
        return "VideoMsg{" + "name='" + title + '\'' + ", path='" + path
            + '\'' + ", duration=" + duration + ", thumbnailId=" + thumbnailId
            + ", size=" + size + ", createTime=" + createTime + ", select="
            + select + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: dbId, title, fullName, path, postfix, duration, thumbnailId, pathRoot,
        // size, createTime, select. The Parcel constructor reads back in exactly this order.
        dest.writeInt(this.dbId);
        dest.writeString(this.title);
        dest.writeString(this.fullName);
        dest.writeString(this.path);
        dest.writeString(this.postfix);
        dest.writeLong(this.duration);
        dest.writeInt(this.thumbnailId);
        dest.writeString(this.pathRoot);
        dest.writeLong(this.size);
        dest.writeLong(this.createTime);
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    public void setCreateTime(File file) {
        // A null or missing file leaves createTime unchanged; otherwise it becomes the file's
        // last-modified time in milliseconds since the epoch.
        if (file != null && file.exists()) {
            // Wrapping the value in a Date and calling getTime gives back the same millisecond
            // value that lastModified returned.
            Date date = new Date(file.lastModified());
            this.createTime = date.getTime();
        }
    }

    /**
     * Reads fields in the order writeToParcel wrote them; reordering one line shifts every later
     * field.
     */
    protected VideoItem(Parcel in) {
        this.dbId = in.readInt();
        this.title = in.readString();
        this.fullName = in.readString();
        this.path = in.readString();
        this.postfix = in.readString();
        this.duration = in.readLong();
        this.thumbnailId = in.readInt();
        this.pathRoot = in.readString();
        this.size = in.readLong();
        this.createTime = in.readLong();
        // Any nonzero byte reads as selected.
        this.select = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild items from a Parcel; newArray only allocates a null-filled
     * array of the given length.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
