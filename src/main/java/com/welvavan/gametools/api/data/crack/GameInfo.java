/*
 * Describes one game known to the app: its name, state, icon, APK path, file name, package, type,
 * intro and download links. It also has fields such as category, subtitle and summary that only a
 * Parcel fills in. Objects are made from explicit arguments, left empty by the no-arg constructor
 * for the setters to fill, or rebuilt from a Parcel. All 22 fields are written and read in one
 * fixed order.
 */
package com.welvavan.gametools.api.data.crack;

import com.welvavan.data.game.GameDownUrl;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameInfo
  implements Parcelable
{
  private String name;
  private String ext;
  private int flag;
  private int count;
  private long size;
  private long updateTime;
  private long totalSize;
  private int state;
  private String iconUrl;
  private int order;
  private int category;
  private String parentId;
  private int rank;
  private String packName;
  private String md5;
  private String apkPath;
  private String subtitle;
  private String summary;
  private String fileName;
  private int type;
  private String appIntro;
  private List<GameDownUrl> downUrls;
  public static final Parcelable.Creator<GameInfo> CREATOR = new GameInfoCreator();

  /**
   * Takes ten values and fixes the rest: ext and parentId become "-1", and flag, count, size,
   * totalSize, order and rank become zero. category, md5, subtitle and summary stay at their
   * defaults.
   */
  public GameInfo(String name, long updateTime, int state, String iconUrl, String apkPath, String fileName, String packName, int type, String appIntro, List<GameDownUrl> downUrl)
  {
    this.name = name;
    this.updateTime = updateTime;
    this.state = state;
    this.iconUrl = iconUrl;
    this.apkPath = apkPath;
    // Stores the caller's list itself, not a copy, so later changes to that list show through
    // getDownUrls.
    this.downUrls = downUrl;
    this.fileName = fileName;
    this.packName = packName;
    this.type = type;
    this.appIntro = appIntro;

    this.ext = "-1";
    this.flag = 0;
    this.count = 0;
    this.size = 0L;
    this.totalSize = 0L;
    this.order = 0;
    this.parentId = "-1";
    this.rank = 0;
  }

  /**
   * Leaves every field at its Java default, null or zero; the setters can fill the settable fields
   * afterward.
   */
  public GameInfo() {
  }

  /**
   * Reads in exactly the order writeToParcel writes, so a change to one must be made to the other.
   * It is package-private, so it is reachable from GameInfoCreator and same-package code.
   */
  GameInfo(Parcel in) { this.name = in.readString();
    this.ext = in.readString();
    this.flag = in.readInt();
    this.count = in.readInt();
    this.size = in.readLong();
    this.updateTime = in.readLong();
    this.totalSize = in.readLong();
    this.state = in.readInt();
    this.iconUrl = in.readString();
    this.order = in.readInt();
    this.category = in.readInt();
    this.parentId = in.readString();
    this.rank = in.readInt();
    this.packName = in.readString();
    this.md5 = in.readString();
    this.apkPath = in.readString();
    this.subtitle = in.readString();
    this.summary = in.readString();
    this.fileName = in.readString();
    this.type = in.readInt();
    this.appIntro = in.readString();
    // readArrayList returns a new ArrayList whose GameDownUrl elements are rebuilt with that
    // class's loader. A list written as null comes back as null.
    this.downUrls = in.readArrayList(GameDownUrl.class.getClassLoader());
  }

  public String getName() {
    return this.name; }

  public void setState(int state) {
    this.state = state; }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime; }

  public void setName(String name) {
    this.name = name; }

  public long getUpdateTime() {
    return this.updateTime; }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl; }

  public int getState() {
    return this.state; }

  public void setPackName(String packName) {
    this.packName = packName; }

  public String getIconUrl() {
    return this.iconUrl; }

  public void setMd5(String md5) {
    this.md5 = md5; }

  public int getCategory() {
    return this.category; }

  public void setApkPath(String apkPath) {
    this.apkPath = apkPath; }

  public String getPackName() {
    return this.packName; }

  public String getApkPath() {
    return this.apkPath; }

  public List<GameDownUrl> getDownUrls() {
    return this.downUrls; }

  public String getFileName() {
    return this.fileName; }

  public int getType() {
    return this.type; }

  public String getAppIntro() {
    return this.appIntro; }

  public int describeContents() {
    return 0; }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.ext);
    dest.writeInt(this.flag);
    dest.writeInt(this.count);
    dest.writeLong(this.size);
    dest.writeLong(this.updateTime);
    dest.writeLong(this.totalSize);
    dest.writeInt(this.state);
    dest.writeString(this.iconUrl);
    dest.writeInt(this.order);
    dest.writeInt(this.category);
    dest.writeString(this.parentId);
    dest.writeInt(this.rank);
    dest.writeString(this.packName);
    dest.writeString(this.md5);
    dest.writeString(this.apkPath);
    dest.writeString(this.subtitle);
    dest.writeString(this.summary);
    dest.writeString(this.fileName);
    dest.writeInt(this.type);
    dest.writeString(this.appIntro);
    dest.writeList(this.downUrls);
  }

  private static class GameInfoCreator implements Parcelable.Creator<GameInfo> {
    public GameInfo createFromParcel(Parcel in) {
      return new GameInfo(in);
    }

    public GameInfo[] newArray(int size) {
      return new GameInfo[size];
    }
  }
}
