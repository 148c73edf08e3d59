/*
 * Parcelable record for one video file on the device, filled field by field by callers. The name,
 * fullName and path setters pass their value through a byte round trip, and setCreateTime can take
 * the last-modified time from a File. The Parcel constructor and writeToParcel must handle the
 * fields in exactly the same order, and CREATOR is how Android rebuilds instances from a Parcel.
 * Equality and hashing use name and path.
 */
package com.system.view.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 视频信息
 */
public class VideoMsg implements Parcelable {
	private int id;
	private String name = "";
    private String fullName = "";
	private String path = "";
	private String parentDir = "";
    private String postfix = "";
	private int duration;
    /**
     * thumbnailId and pathRoot have package access, so code in com.system.view.dao can set them
     * without going through the setters.
     */
    int thumbnailId;
	private long size;
    /**
     * Holds milliseconds since the epoch, as returned by File.lastModified.
     */
    private long createTime;// 文件最后修改时间
    String pathRoot;
    private boolean select = false;//是否被选中

    public VideoMsg() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, name, fullName, path,
     * parentDir, postfix, duration, thumbnailId, pathRoot, size, createTime, then select as one
     * byte. Adding or moving a field needs the same change in both places.
     */
    protected VideoMsg(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.fullName = in.readString();
        this.path = in.readString();
        this.parentDir = in.readString();
        this.postfix = in.readString();
        this.duration = in.readInt();
        this.thumbnailId = in.readInt();
        this.pathRoot = in.readString();
        this.size = in.readLong();
        this.createTime = in.readLong();
        this.select = in.readByte() != 0;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
		return name;
	}

	public void setName(String name) {
        try {
            // getBytes uses the platform default charset and the result is decoded as UTF-8, so
            // the text is kept unchanged where the default is UTF-8.
            this.name = new String(name.getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            this.name = name;
            e.printStackTrace();
        }
	}

    public void setFullName(String fullName) {
        try {
            this.fullName = new String(fullName.getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Unlike setName, a failed conversion here leaves the previous fullName in place.
            e.printStackTrace();
        }
    }

    public String getFullName() {
        return fullName;
    }

    public String getPath() {
		return path;
	}

	public void setPath(String path) {
        try {
            this.path = new String(path.getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw path without printing the exception.
            this.path = path;
        }
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

    public int getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(int thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateTime(File file) {
        // A null or missing file leaves createTime unchanged; otherwise it becomes the file's
        // last-modified millis, and the Date wrapper adds nothing to that value.
        if (file != null && file.exists()) {
            Date lastModDate = new Date(file.lastModified());
            createTime = lastModDate.getTime();
        }
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public void setPathRoot(String pathRoot) {
        this.pathRoot = pathRoot;
    }

    public String getPathRoot() {
        return pathRoot;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoMsg videoMsg = (VideoMsg) o;

        // Two entries with the same name in different folders are not equal, because path is also
        // compared.
        if (!name.equals(videoMsg.name)) return false;
        return path.equals(videoMsg.path);
    }

    @Override public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + path.hashCode();
        return result;
    }

    /**
     * Leaves out id, fullName, postfix and pathRoot.
     */
    @Override public String toString() {
        return "VideoMsg{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", parentDir='" + parentDir + '\'' +
                ", duration=" + duration +
                ", thumbnailId=" + thumbnailId +
                ", size=" + size +
                ", createTime=" + createTime +
                ", select=" + select +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.fullName);
        dest.writeString(this.path);
        dest.writeString(this.parentDir);
        dest.writeString(this.postfix);
        dest.writeInt(this.duration);
        dest.writeInt(this.thumbnailId);
        dest.writeString(this.pathRoot);
        dest.writeLong(this.size);
        dest.writeLong(this.createTime);
        // select is written as the byte 1 or 0, and the Parcel constructor maps any non-zero byte
        // back to true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<VideoMsg> CREATOR = new Parcelable.Creator<VideoMsg>() {
        @Override
        public VideoMsg createFromParcel(Parcel source) {
            return new VideoMsg(source);
        }

        @Override
        public VideoMsg[] newArray(int size) {
            return new VideoMsg[size];
        }
    };
}
