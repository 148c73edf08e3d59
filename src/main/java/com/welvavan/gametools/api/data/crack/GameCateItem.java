/*
 * Splits one JSON object into two lists of GameCateType: categories from "categorylist" and areas
 * from "arealist". Each entry is marked with its kind through setType. Both lists are carried
 * through a Parcel, categories first and areas second, and the getters return the live lists.
 */
package com.welvavan.gametools.api.data.crack;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCateItem
  implements Parcelable
{
  private List<GameCateType> areaList = new ArrayList();
  private List<GameCateType> categoryList = new ArrayList();
  public static final Parcelable.Creator<GameCateItem> CREATOR = new GameCateItemCreator();

  public GameCateItem(JSONObject json) {
    if (json != null) {
      JSONArray categoryJsonArray = json.optJSONArray("categorylist");
      if (categoryJsonArray != null) {
        for (int i = 0; i < categoryJsonArray.length(); ++i) {
          // optJSONObject yields null for a non-object element; GameCateType then keeps its
          // defaults, so cateId is 0, which passes the filter below and is added.
          GameCateType gameCateType = new GameCateType(categoryJsonArray.optJSONObject(i));
          // Category entries get type 1 and area entries get type 0, since GameCateType's JSON
          // constructor leaves type at 0.
          gameCateType.setType(1);

          // categories 27 and 42 are left out of the list
          if ((gameCateType.getCateId() != 27L) && (gameCateType.getCateId() != 42L)) {
            this.categoryList.add(gameCateType);
          }
        }
      }

      JSONArray areaJsonArray = json.optJSONArray("arealist");
      if (areaJsonArray != null) {
        for (int i = 0; i < areaJsonArray.length(); ++i) {
          GameCateType gameCateType = new GameCateType(areaJsonArray.optJSONObject(i));
          gameCateType.setType(0);
          this.areaList.add(gameCateType);
        }
      }
    }
  }

  private GameCateItem(Parcel in) {
    // Reads the category list before the area list, matching writeToParcel; the class loader lets
    // each element be rebuilt as GameCateType.
    this.categoryList.addAll(in.readArrayList(GameCateType.class.getClassLoader()));
    this.areaList.addAll(in.readArrayList(GameCateType.class.getClassLoader()));
  }

  public List<GameCateType> getCategoryList() {
    return this.categoryList;
  }

  public List<GameCateType> getAreaList() {
    return this.areaList;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(this.categoryList);
    dest.writeList(this.areaList);
  }

  private static class GameCateItemCreator implements Parcelable.Creator<GameCateItem> {
    public GameCateItem createFromParcel(Parcel in) {
      return new GameCateItem(in);
    }

    public GameCateItem[] newArray(int size) {
      return new GameCateItem[size];
    }
  }
}
