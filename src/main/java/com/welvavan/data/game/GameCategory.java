package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A game category of the category page.
 */
public class GameCategory implements Parcelable {
    public long cateID;
    public String cateName;
    public int cateType;
    public String imgUrl;

    public GameCategory() {
    }

    public GameCategory(JSONObject json) {
        if (json == null) {
            return;
        }
        cateID = json.optLong("cateID");
        cateName = json.optString("cateName");
        cateType = json.optInt("cateType");
        imgUrl = json.optString("imgUrl");
    }

    public long getCateID() {
        return cateID;
    }

    public String getCateName() {
        return cateName;
    }

    public int getCateType() {
        return cateType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    protected GameCategory(Parcel in) {
        cateID = in.readLong();
        cateName = in.readString();
        cateType = in.readInt();
        imgUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cateID);
        dest.writeString(cateName);
        dest.writeInt(cateType);
        dest.writeString(imgUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameCategory> CREATOR = new Creator<GameCategory>() {
        @Override
        public GameCategory createFromParcel(Parcel source) {
            return new GameCategory(source);
        }

        @Override
        public GameCategory[] newArray(int size) {
            return new GameCategory[size];
        }
    };
}
