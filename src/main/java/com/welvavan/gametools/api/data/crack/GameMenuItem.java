/*
 * Holds one menu entry, built from a JSON object or a Parcel, that is also a BannerItem. The menu
 * logo is stored both in logo and in the inherited imageUrl. getMenuType decides which list
 * GameMenu puts it in, and the open type and open id travel with it. The Parcel order is both
 * ints, then both longs, then the three strings.
 */
package com.welvavan.gametools.api.data.crack;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.gametools.widget.banner.BannerItem;

import org.json.JSONObject;

public class GameMenuItem extends BannerItem
  implements Parcelable
{
  private String logo;
  private int openType;
  private long openId;
  private String categoryTitle;
  private int menuType;
  private long menuId;
  public static final Parcelable.Creator<GameMenuItem> CREATOR = new GameMenuItemCreator();

  /**
   * A null json leaves ids and types at 0 and strings null. Missing keys give 0 or an empty
   * string.
   */
  public GameMenuItem(JSONObject json) { if (json != null) {
      this.menuId = json.optLong("menuid");
      this.logo = json.optString("menulogo");
      this.openType = json.optInt("opentype");
      this.openId = json.optLong("openid");
      this.categoryTitle = json.optString("categorytitle");
      this.imageUrl = json.optString("menulogo");
      this.menuType = json.optInt("menutype");
    }
  }

  /**
   * Reads in exactly the order writeToParcel writes. imageUrl belongs to BannerItem but is carried
   * here as the last string.
   */
  private GameMenuItem(Parcel in) {
    this.menuType = in.readInt();
    this.openType = in.readInt();
    this.menuId = in.readLong();
    this.openId = in.readLong();
    this.logo = in.readString();
    this.categoryTitle = in.readString();
    this.imageUrl = in.readString();
  }
  public String getLogo() {
    return this.logo;
  }
  public int getOpenType() {
    return this.openType;
  }
  public long getOpenId() {
    return this.openId;
  }
  public int getMenuType() {
    return this.menuType;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.menuType);
    dest.writeInt(this.openType);
    dest.writeLong(this.menuId);
    dest.writeLong(this.openId);
    dest.writeString(this.logo);
    dest.writeString(this.categoryTitle);
    dest.writeString(this.imageUrl);
  }

  private static class GameMenuItemCreator implements Parcelable.Creator<GameMenuItem> {
    public GameMenuItem createFromParcel(Parcel in) {
      return new GameMenuItem(in);
    }

    public GameMenuItem[] newArray(int size) {
      return new GameMenuItem[size];
    }
  }
}
