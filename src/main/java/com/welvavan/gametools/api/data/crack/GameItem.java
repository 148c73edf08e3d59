/*
 * Holds one game entry of a list, parsed from a JSON object with a fallback for each key. The tag
 * string is split into tagList and every download entry is wrapped in GameDownUrl. writeToParcel
 * and the private Parcel constructor carry every field in one shared order, ending with the tags
 * and then the downloads.
 */
package com.welvavan.gametools.api.data.crack;

import com.welvavan.data.game.GameDownUrl;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameItem
  implements Parcelable
{
  private long appId;
  private String title;
  private String crackDesc;
  private String size;
  private String logo;
  private String tags;
  private String language;
  private String version;
  private int appType;
  private int openType;
  private String packName;
  private String desc;
  private String shareUrl;
  /**
   * Unlike downUrls, this has no initial value, so it stays null when the JSON tag string is empty
   * or missing. Callers of getTagList must therefore allow null.
   */
  private List<String> tagList;
  private List<GameDownUrl> downUrls = new ArrayList();
  private String categoryName;
  private int versionCode;
  private int storagePath;
  private String extract360;
  private boolean shared;
  private int businessType;
  public static final Parcelable.Creator<GameItem> CREATOR = new GameItemCreator();

  public GameItem(JSONObject json) { if (json != null) {
      this.appId = json.optLong("appid");
      this.title = json.optString("apptitle");
      this.crackDesc = json.optString("appcrackdesc");
      this.size = json.optString("appsize");
      this.logo = json.optString("applogo");
      this.tags = json.optString("apptags");
      this.language = json.optString("applanguage");
      this.version = json.optString("appversion");
      this.appType = json.optInt("apptype", 0);
      this.openType = json.optInt("opentype");
      this.packName = json.optString("packname", "");
      this.desc = json.optString("appdesc");
      this.shareUrl = json.optString("shareurl");
      this.shared = json.optBoolean("share", false);
      // A missing "categoryname" gives a fixed fallback label instead of an empty string. A
      // missing "versionCode" gives -1, and "apptype", "storagePath" and "businessType" give 0.
      this.categoryName = json.optString("categoryname", "默认");
      this.versionCode = json.optInt("versionCode", -1);
      this.storagePath = json.optInt("storagePath", 0);
      this.businessType = json.optInt("businessType", 0);
      this.extract360 = json.optString("extract360", "");

      if ((this.tags != null) && (!this.tags.equals(""))) {
        // For example, "puzzle,casual" becomes ["puzzle", "casual"]; the list from Arrays.asList
        // is fixed-size, so it cannot grow or shrink.
        String[] tagsArray = this.tags.split(",");
        this.tagList = Arrays.asList(tagsArray);
      }

      JSONArray downUrlArray = json.optJSONArray("appdownul");
      // Each element goes through optJSONObject, so a non-object element reaches GameDownUrl as
      // null.
      if (downUrlArray != null)
        for (int i = 0; i < downUrlArray.length(); ++i)
          this.downUrls.add(new GameDownUrl(downUrlArray.optJSONObject(i)));
    }
  }

  /**
   * Must read exactly what writeToParcel writes, in the same order. A Parcel has no field names,
   * so one mismatch shifts every later value.
   */
  private GameItem(Parcel in)
  {
    this.downUrls = new ArrayList();
    this.appId = in.readLong();
    this.title = in.readString();
    this.crackDesc = in.readString();
    this.size = in.readString();
    this.logo = in.readString();
    this.tags = in.readString();
    this.language = in.readString();
    this.version = in.readString();
    this.appType = in.readInt();
    this.openType = in.readInt();
    this.packName = in.readString();
    this.desc = in.readString();
    this.shareUrl = in.readString();
    this.shared = (in.readInt() != 0);
    this.categoryName = in.readString();
    this.versionCode = in.readInt();
    this.storagePath = in.readInt();
    this.businessType = in.readInt();
    this.extract360 = in.readString();
    // createStringArrayList returns a new mutable ArrayList, or null when a null tagList was
    // written, so the null case survives a round trip.
    this.tagList = in.createStringArrayList();
    // Appends the parceled download entries, rebuilt as GameDownUrl with its class loader, to the
    // fresh list created at the top.
    this.downUrls.addAll(in.readArrayList(GameDownUrl.class.getClassLoader()));
  }

  public long getAppId()
  {
    return this.appId; }

  public String getTitle() {
    return this.title; }

  public String getCrackDesc() {
    return this.crackDesc; }

  public String getSize() {
    return this.size; }

  public int describeContents() {
    return 0; }

  public String getLogo() {
    return this.logo; }

  public List<String> getTagList() {
    return this.tagList; }

  public int getAppType() {
    return this.appType; }

  public int getOpenType() {
    return this.openType; }

  public String getPackName() {
    return this.packName; }

  public List<GameDownUrl> getDownUrls() {
    return this.downUrls; }

  public String getCategoryName() {
    return this.categoryName; }

  public int getVersionCode() {
    return this.versionCode; }

  public int getStoragePath() {
    return this.storagePath; }

  public String getExtract360() {
    return this.extract360; }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.appId);
    dest.writeString(this.title);
    dest.writeString(this.crackDesc);
    dest.writeString(this.size);
    dest.writeString(this.logo);
    dest.writeString(this.tags);
    dest.writeString(this.language);
    dest.writeString(this.version);
    dest.writeInt(this.appType);
    dest.writeInt(this.openType);
    dest.writeString(this.packName);
    dest.writeString(this.desc);
    dest.writeString(this.shareUrl);
    // shared goes out as 1 or 0, and the reader turns it back into a boolean with != 0.
    dest.writeInt(this.shared ? 1 : 0);
    dest.writeString(this.categoryName);
    dest.writeInt(this.versionCode);
    dest.writeInt(this.storagePath);
    dest.writeInt(this.businessType);
    dest.writeString(this.extract360);
    dest.writeStringList(this.tagList);
    dest.writeList(this.downUrls);
  }

  private static class GameItemCreator implements Parcelable.Creator<GameItem> {
    public GameItem createFromParcel(Parcel in) {
      return new GameItem(in);
    }

    public GameItem[] newArray(int size) {
      return new GameItem[size];
    }
  }
}
