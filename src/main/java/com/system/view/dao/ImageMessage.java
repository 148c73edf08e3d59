package com.system.view.dao;

/**
 * An image of the media store, grouped by its folder for the image tab.
 */
public class ImageMessage {
    private int id;
    private int thumbnailId;
    private String name = "";
    private String path = "";
    private String parentDir = "";
    private long size;
    private long createTime;
    private int orientation;
    private long bucketId;
    private boolean select = false;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * The same image when the paths match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return path.equals(((ImageMessage) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
