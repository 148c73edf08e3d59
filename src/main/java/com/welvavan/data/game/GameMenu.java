/*
 * Splits a JSON "menulist" array into two lists by each entry's menu type: type 1 goes to
 * bannerList, type 2 goes to tagList, and any other type is dropped. The result is carried as a
 * Parcelable. Both lists are created empty when the fields are initialised, so the JSON and Parcel
 * constructors only append to them, and a missing json or array leaves them empty rather than
 * null. writeToParcel writes bannerList before tagList, and the Parcel constructor reads them back
 * in that order.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMenu implements Parcelable {

    private List<GameMenuItem> bannerList = new ArrayList<GameMenuItem>();
    
    private List<GameMenuItem> tagList = new ArrayList<GameMenuItem>();

    public GameMenu() {
    }
    
    /**
     * Field initialisers run before this body, so readList has existing empty lists to append
     * into.
     */
    private GameMenu(Parcel in) {
        in.readList(bannerList, GameMenuItem.class.getClassLoader());
        in.readList(tagList, GameMenuItem.class.getClassLoader());
    }

    public GameMenu(JSONObject json) throws JSONException {
        if (json != null) {
            JSONArray array = json.optJSONArray("menulist");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    // This object is used only to read the type; each kept entry is parsed again
                    // into a separate GameMenuItem, and that second object is what goes into the
                    // list.
                    GameMenuItem item = new GameMenuItem(array.optJSONObject(i));
                    
                    if (item.getMenuType() == 1) {
                        bannerList.add(new GameMenuItem(array.optJSONObject(i)));
                    }
                    else if (item.getMenuType() == 2) {
                        tagList.add(new GameMenuItem(array.optJSONObject(i)));
                    }
                }
            }
        }
    }
    
    public List<GameMenuItem> getBannerList() {
        return bannerList;
    }
    
    public void setBannerList(List<GameMenuItem> bannerList) {
        this.bannerList = bannerList;
    }
    
    public List<GameMenuItem> getTagList() {
        return tagList;
    }
    
    public void setTagList(List<GameMenuItem> tagList) {
        this.tagList = tagList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: banners first, then tags.
        dest.writeList(bannerList);
        dest.writeList(tagList);
    }
    
    public static final Parcelable.Creator<GameMenu> CREATOR = new Parcelable.Creator<GameMenu> () {
    
        @Override
        public GameMenu createFromParcel(Parcel in) {
            return new GameMenu(in);
        }
    
        @Override
        public GameMenu[] newArray(int size) {
            return new GameMenu[size];
        }
    };
}
