/*
 * Plain holder for one row of the device image query, filled through setters by PictureLoader.
 * Identity rests on the integer id alone: equals and hashCode both use it, so two records with the
 * same id match in sets and maps whatever their paths or names.
 */
package com.welvavan.module.picture;

import java.io.UnsupportedEncodingException;

/**
 * 媒体信息
 */
public class MediaRecord {

  private String bucketName = "";
  private long bucketId;
  private long dateAdded;
  private String displayName = "";
  private int id;
  private String path = "";
  private long size;
  private int width;
  /**
   * Package-private, unlike the other fields, so code in this package can read and set it without
   * the accessors.
   */
  int orientation;
  private boolean selected = false;

  public long getBucketId() {
    return this.bucketId;
  }

  public long getDateAdded() {
    return this.dateAdded;
  }

  public int getId() {
    return this.id;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public int getWidth() {
    return this.width;
  }

  public String getBucketName() {
    return this.bucketName;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o != null && getClass() == o.getClass()) {
      MediaRecord mediaItem = (MediaRecord) o;
      return this.id == mediaItem.id;
    }
    return false;
  }

  public String getPath() {
    return this.path;
  }

  public long getSize() {
    return this.size;
  }

  @Override public int hashCode() {
    return this.id;
  }

  public int getOrientation() {
    return this.orientation;
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void setBucketId(long bucketId) {
    this.bucketId = bucketId;
  }

  public void setDateAdded(long dateAded) {
    this.dateAdded = dateAded;
  }

  public void setId(int picId) {
    this.id = picId;
  }

  /**
   * Encodes with the platform default charset and decodes the bytes as UTF-8; any exception,
   * including the NullPointerException from a null name, falls back to storing the argument
   * unchanged.
   */
  public void setDisplayName(String displayName) {
    try {
      this.displayName = new String(displayName.getBytes(), "utf-8");
    } catch (Exception e) {
      this.displayName = displayName;
      e.printStackTrace();
    }
  }

  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * Only UnsupportedEncodingException is caught here, and then the field keeps its previous value,
   * empty by default; a null name throws NullPointerException to the caller.
   */
  public void setBucketName(String bucketName) {
    try {
      this.bucketName = new String(bucketName.getBytes(), "utf-8");
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
  }

  public void setPath(String path) {
    try {
      this.path = new String(path.getBytes(), "utf-8");
    } catch (Exception e) {
      this.path = path;
      e.printStackTrace();
    }
  }

  public void setSelected(boolean seleteced) {
    this.selected = seleteced;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }
}
