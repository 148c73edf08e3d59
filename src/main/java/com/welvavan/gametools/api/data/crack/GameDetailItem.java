/*
 * Builds the detail record of one app from a JSON object plus a separate array of similar games,
 * and carries it through a Parcel. The JSON constructor fills the scalar fields with fallbacks and
 * splits the comma-separated tag string into tagList. It collects image URLs and wraps each
 * download entry in GameDownUrl and each similar-game entry in GameSimilar. writeToParcel and the
 * private Parcel constructor list the fields in the same order, scalars first and then the four
 * lists, and the getters hand out the stored lists themselves.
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

public class GameDetailItem
  implements Parcelable
{
  private long appId;
  private String title;
  private String desc;
  private String size;
  private String logo;
  private String tags;
  private String language;
  private String version;
  private String crackDesc;
  private String categoryName;
  private String authorization;
  private String shareUrl;
  /**
   * Starts as an empty ArrayList, so objects built from JSON never return null from getTagList. A
   * nonempty tags string replaces it with a fixed-size list.
   */
  private List<String> tagList = new ArrayList();
  private List<String> imageUrls = new ArrayList();
  private List<GameDownUrl> downUrls = new ArrayList();
  private List<GameSimilar> similarGames = new ArrayList();
  private String packName;
  private int versionCode;
  private String username;
  private String system;
  private int storagePath;
  private String extract360;
  private boolean shared;
  private int businessType;

  /**
   * similarGameArray is only read when json is non-null. With a null json every field keeps its
   * default and every list stays empty.
   */
  public GameDetailItem(JSONObject json, JSONArray similarGameArray) { if (json != null) {
      this.appId = json.optLong("appid");
      this.title = json.optString("apptitle");
      this.desc = json.optString("appdesc");
      this.size = json.optString("appsize");
      this.logo = json.optString("applogo");
      this.tags = json.optString("apptags");
      this.language = json.optString("applanguage");
      this.version = json.optString("appversion");
      this.authorization = json.optString("appauthorization");
      this.categoryName = json.optString("categoryname");
      this.crackDesc = json.optString("appcrackdesc");
      this.shareUrl = json.optString("shareurl");
      // Explicit fallbacks: packname, system, username and extract360 default to empty, share to
      // false, versionCode to -1, and storagePath and businessType to 0. The other string keys use
      // optString's own empty-string fallback.
      this.packName = json.optString("packname", "");
      this.shared = json.optBoolean("share", false);
      this.system = json.optString("system", "");
      this.username = json.optString("username", "");
      this.versionCode = json.optInt("versionCode", -1);
      this.storagePath = json.optInt("storagePath", 0);
      this.businessType = json.optInt("businessType", 0);
      this.extract360 = json.optString("extract360", "");

      if ((this.tags != null) && (!this.tags.equals(""))) {
        // For example, "rpg,offline" yields ["rpg", "offline"]; split drops trailing empty
        // strings, so "rpg," yields just ["rpg"].
        String[] tagsArray = this.tags.split(",");
        // Arrays.asList wraps the array in a fixed-size list, so adding to or removing from the
        // list returned by getTagList throws UnsupportedOperationException.
        this.tagList = Arrays.asList(tagsArray);
      }

      JSONArray logesArray = json.optJSONArray("imageresource");
      if (logesArray != null) {
        for (int i = 0; i < logesArray.length(); ++i) {
          this.imageUrls.add(logesArray.optString(i));
        }
      }

      // The key is read as spelled here, "appdownul". Each element, or null for a non-object
      // element, is handed to GameDownUrl.
      JSONArray downUrlArray = json.optJSONArray("appdownul");
      if (downUrlArray != null) {
        for (int i = 0; i < downUrlArray.length(); ++i) {
          this.downUrls.add(new GameDownUrl(downUrlArray.optJSONObject(i)));
        }
      }

      if (similarGameArray != null) {
        for (int i = 0; i < similarGameArray.length(); ++i)
          this.similarGames.add(new GameSimilar(similarGameArray.optJSONObject(i)));
      }
    }
  }

  public long getAppId()
  {
    return this.appId; }

  public void setExtract360(String extract360) {
    this.extract360 = extract360; }

  public String getTitle() {
    return this.title; }

  public String getDesc() {
    return this.desc; }

  public String getSize() {
    return this.size; }

  public int describeContents() {
    return 0; }

  public String getLogo() {
    return this.logo; }

  public String getLanguage() {
    return this.language; }

  public String getVersion() {
    return this.version; }

  public String getCrackDesc() {
    return this.crackDesc; }

  public String getCategoryName() {
    return this.categoryName; }

  public String getAuthorization() {
    return this.authorization; }

  public List<String> getTagList() {
    return this.tagList; }

  public List<String> getImageUrls() {
    return this.imageUrls; }

  public List<GameDownUrl> getDownUrls() {
    return this.downUrls; }

  public List<GameSimilar> getSimilarGames() {
    return this.similarGames; }

  public String getPackName() {
    return this.packName; }

  public String getSystem() {
    return this.system; }

  public String getUsername() {
    return this.username; }

  public int getVersionCode() {
    return this.versionCode; }

  public int getStoragePath() {
    return this.storagePath; }

  public String getExtract360() {
    return this.extract360; }

  /**
   * Strings go through writeString and the shared flag as 1 or 0. The four lists come last: tags
   * and image URLs as string lists, then downloads and similar games as typed lists that the
   * reader rebuilds with each element class's loader.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.appId);
    dest.writeString(this.title);
    dest.writeString(this.desc);
    dest.writeString(this.size);
    dest.writeString(this.logo);
    dest.writeString(this.tags);
    dest.writeString(this.language);
    dest.writeString(this.version);
    dest.writeString(this.crackDesc);
    dest.writeString(this.categoryName);
    dest.writeString(this.authorization);
    dest.writeString(this.shareUrl);
    dest.writeString(this.packName);
    dest.writeInt(this.shared ? 1 : 0);
    dest.writeString(this.system);
    dest.writeString(this.username);
    dest.writeInt(this.versionCode);
    dest.writeInt(this.businessType);
    dest.writeString(this.extract360);
    dest.writeStringList(this.tagList);
    dest.writeStringList(this.imageUrls);
    dest.writeList(this.downUrls);
    dest.writeList(this.similarGames);
  }

  /**
   * Must mirror writeToParcel step for step. A Parcel carries no field names, so one skipped or
   * swapped read shifts every later value.
   */
  private GameDetailItem(Parcel in) {
    this.appId = in.readLong();
    this.title = in.readString();
    this.desc = in.readString();
    this.size = in.readString();
    this.logo = in.readString();
    this.tags = in.readString();
    this.language = in.readString();
    this.version = in.readString();
    this.crackDesc = in.readString();
    this.categoryName = in.readString();
    this.authorization = in.readString();
    this.shareUrl = in.readString();
    this.packName = in.readString();
    this.shared = in.readInt() != 0;
    this.system = in.readString();
    this.username = in.readString();
    this.versionCode = in.readInt();
    this.businessType = in.readInt();
    this.extract360 = in.readString();
    // readStringList fills the existing tagList, which here is still the ArrayList from the field
    // initializer rather than a fixed-size list.
    in.readStringList(this.tagList);
    in.readStringList(this.imageUrls);
    in.readList(this.downUrls, GameDownUrl.class.getClassLoader());
    in.readList(this.similarGames, GameSimilar.class.getClassLoader());
  }

  public static final Parcelable.Creator<GameDetailItem> CREATOR = new Parcelable.Creator<GameDetailItem>() {
    public GameDetailItem createFromParcel(Parcel in) {
      return new GameDetailItem(in);
    }

    public GameDetailItem[] newArray(int size) {
      return new GameDetailItem[size];
    }
  };
}
