/*
 * Describes one category tile (id, name, image, status and a list tag), built from JSON, from an
 * id and name pair, or from a Parcel. GameCateItem creates these and sets the tag afterwards.
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCateType implements Parcelable {

    private long cateID; // 类型ID
    private String cateName; // 类型名字
    private String imgUrl; // 类型对应图片
    private long cateStat; // 类型状态
    private int cateType;// 0:精美专题游戏；1：游戏列表

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCateID() {
        return cateID;
    }

    public String getCateName() {
        return cateName;
    }

    public long getCateStat() {
        return cateStat;
    }

    public int getCateType() {
        return cateType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setCateID(long cateID) {
        this.cateID = cateID;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCateStat(long cateStat) {
        this.cateStat = cateStat;
    }

    public void setCateType(int cateType) {
        this.cateType = cateType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cateID);
        dest.writeString(cateName);
        dest.writeString(imgUrl);
        dest.writeLong(cateStat);
        dest.writeInt(cateType);
    }

    /**
     * Leaves imgUrl null, cateStat 0 and cateType 0 until setters change them.
     */
    public GameCateType(long cateID, String cateName) {
        this.cateID = cateID;
        this.cateName = cateName;
    }

    public GameCateType(JSONObject obj) throws JSONException {
        // A null object leaves all fields at their defaults; cateType is never read from JSON and
        // stays 0 here.
        if (obj == null)
            return;

        cateID = obj.optLong("cateid");
        cateName = obj.optString("catename");
        imgUrl = obj.optString("imgurl");
        // When catestat is absent or not numeric, the status defaults to 3000 rather than 0.
        cateStat = obj.optLong("catestat", 3000);
    }

    public GameCateType(Parcel in) {
        cateID = in.readLong();
        cateName = in.readString();
        imgUrl = in.readString();
        cateStat = in.readLong();
        cateType = in.readInt();
    }

    public static final Creator<GameCateType> CREATOR = new Creator<GameCateType>() {
        @Override
        public GameCateType createFromParcel(Parcel source) {
            return new GameCateType(source);
        }

        @Override
        public GameCateType[] newArray(int size) {
            return new GameCateType[size];
        }
    };

}
