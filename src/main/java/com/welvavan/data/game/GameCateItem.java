/*
 * Parses a category response into three lists of GameCateType: regular categories from
 * categorylist, feature areas from arealist, and two fixed ring entries added locally. Each list
 * is exposed directly through its getter. The item round-trips through a Parcel by writing and
 * reading the three lists in one matching order.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCateItem implements Parcelable {

    /**
     * The JSON constructor puts two hard-coded entries here rather than anything from the
     * response.
     */
    private List<GameCateType> ringTypeList = new ArrayList<>();
    // 游戏列表的分类
    private List<GameCateType> cateTypeList = new ArrayList<>();
    // 精美专题
    private List<GameCateType> specialTypeList = new ArrayList<>();

    public List<GameCateType> getCateTypeList() {
        return cateTypeList;
    }

    public List<GameCateType> getRingTypeList() {
        return ringTypeList;
    }

    public List<GameCateType> getSpecialTypeList() {
        return specialTypeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is categories, specials, rings; the Parcel constructor reads in this same order.
        dest.writeList(cateTypeList);
        dest.writeList(specialTypeList);
        dest.writeList(ringTypeList);
    }

    public GameCateItem(JSONObject obj) throws JSONException {
        // With a null object all three lists stay empty, including the ring list, because the
        // early return also skips the fixed entries.
        if (obj == null) {
            return;
        }

        JSONArray cateArray = obj.optJSONArray("categorylist");
        if (cateArray != null) {
            for (int i = 0; i < cateArray.length(); i++) {
                GameCateType cateType = new GameCateType(cateArray.optJSONObject(i));
                // Every category entry is tagged 1 before filtering, and entries with id 27 or 42
                // are dropped.
                cateType.setCateType(1);
                if (cateType.getCateID() != 27 && cateType.getCateID() != 42) {
                    cateTypeList.add(cateType);
                }
            }
        }

        JSONArray areaArray = obj.optJSONArray("arealist");
        if (areaArray != null) {
            for (int i = 0; i < areaArray.length(); i++) {
                GameCateType cateType = new GameCateType(areaArray.optJSONObject(i));
                // Area entries are tagged 0 and kept without any id filter.
                cateType.setCateType(0);
                specialTypeList.add(cateType);
            }
        }

        // Both ring entries use id 0 and carry a fixed image URL, and they are added even when
        // neither array is present.
        GameCateType ringOne = new GameCateType(0, "精彩铃声");
        ringOne.setImgUrl("http://cdn.example/images/ring_one.png");
        GameCateType ringTwo = new GameCateType(0, "铃声中心");
        ringTwo.setImgUrl("http://cdn.example/images/ring_two.png");

        ringTypeList.add(ringOne);
        ringTypeList.add(ringTwo);

    }

    @SuppressWarnings("unchecked")
    private GameCateItem(Parcel in) {
        cateTypeList = in.readArrayList(GameCateType.class.getClassLoader());
        specialTypeList = in.readArrayList(GameCateType.class.getClassLoader());
        ringTypeList = in.readArrayList(GameCateType.class.getClassLoader());
    }

    public static final Creator<GameCateItem> CREATOR = new Creator<GameCateItem>() {
        @Override
        public GameCateItem createFromParcel(Parcel source) {
            return new GameCateItem(source);
        }

        @Override
        public GameCateItem[] newArray(int size) {
            return new GameCateItem[size];
        }
    };

}
