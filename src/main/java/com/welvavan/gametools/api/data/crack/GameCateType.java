/*
 * Holds one category or area entry: an id, a name, an image URL, a numeric stat and a kind marker.
 * Values come from a JSON object, from an id and name pair, or from a Parcel. writeToParcel and
 * the Parcel constructor use the same five-field order.
 */
package com.welvavan.gametools.api.data.crack;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GameCateType
  implements Parcelable
{
  private long cateId;
  private String cateName;
  private String imgUrl;
  private long cateStat;
  /**
   * Not read from JSON or set by either non-Parcel constructor; GameCateItem sets it to 1 for
   * categories and 0 for areas.
   */
  private int type;
  public static final Parcelable.Creator<GameCateType> CREATOR = new GameCateTypeCreator();

  public GameCateType(long cateId, String cateName) {
    this.cateId = cateId;
    this.cateName = cateName;
  }

  public GameCateType(JSONObject json) {
    if (json != null) {
      this.cateId = json.optLong("cateid");
      this.cateName = json.optString("catename");
      this.imgUrl = json.optString("imgurl");
      // A missing "catestat" falls back to 3000, and missing string keys give empty strings from
      // optString. A null json leaves every field at its Java default.
      this.cateStat = json.optLong("catestat", 3000L);
    }
  }

  public GameCateType(Parcel in) {
    this.cateId = in.readLong();
    this.cateName = in.readString();
    this.imgUrl = in.readString();
    this.cateStat = in.readLong();
    this.type = in.readInt();
  }

  public long getCateId() {
    return this.cateId;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getCateName() {
    return this.cateName;
  }

  public String getImgUrl() {
    return this.imgUrl;
  }

  public int getType() {
    return this.type;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.cateId);
    dest.writeString(this.cateName);
    dest.writeString(this.imgUrl);
    dest.writeLong(this.cateStat);
    dest.writeInt(this.type);
  }

  private static class GameCateTypeCreator implements Parcelable.Creator<GameCateType> {
    public GameCateType createFromParcel(Parcel in) {
      return new GameCateType(in);
    }

    public GameCateType[] newArray(int size) {
      return new GameCateType[size];
    }
  }
}
