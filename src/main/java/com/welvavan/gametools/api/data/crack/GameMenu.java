/*
 * Sorts the entries of a JSON "menulist" array into two lists of GameMenuItem by menu type: type 1
 * goes into primaryItems and type 2 into secondaryItems. Both lists are carried through a Parcel
 * in that order.
 */
package com.welvavan.gametools.api.data.crack;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameMenu
  implements Parcelable
{
  private List<GameMenuItem> primaryItems = new ArrayList();
  private List<GameMenuItem> secondaryItems = new ArrayList();
  public static final Parcelable.Creator<GameMenu> CREATOR = new GameMenuCreator();

  /**
   * Leaves both lists empty.
   */
  public GameMenu() {
  }
  public GameMenu(JSONObject json) {
    if (json != null) {
      JSONArray menuArray = json.optJSONArray("menulist");
      if (menuArray != null)
        for (int i = 0; i < menuArray.length(); ++i) {
          // This item is parsed only to read its type; the stored item is parsed again from the
          // same array element. Entries of any other type are dropped.
          GameMenuItem gameMenuItem = new GameMenuItem(menuArray.optJSONObject(i));
          if (gameMenuItem.getMenuType() == 1) {
            this.primaryItems.add(new GameMenuItem(menuArray.optJSONObject(i)));
          }
          else if (gameMenuItem.getMenuType() == 2) {
            this.secondaryItems.add(new GameMenuItem(menuArray.optJSONObject(i)));
          }
        }
    }
  }

  private GameMenu(Parcel in) {
    // Reads the primary list before the secondary one, the order in which writeToParcel writes
    // them.
    this.primaryItems.addAll(in.readArrayList(GameMenuItem.class.getClassLoader()));
    this.secondaryItems.addAll(in.readArrayList(GameMenuItem.class.getClassLoader()));
  }

  public List<GameMenuItem> getPrimaryItems() {
    return this.primaryItems;
  }
  public List<GameMenuItem> getSecondaryItems() {
    return this.secondaryItems;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(this.primaryItems);
    dest.writeList(this.secondaryItems);
  }

  private static class GameMenuCreator implements Parcelable.Creator<GameMenu> {
    public GameMenu createFromParcel(Parcel in) {
      return new GameMenu(in);
    }

    public GameMenu[] newArray(int size) {
      return new GameMenu[size];
    }
  }
}
