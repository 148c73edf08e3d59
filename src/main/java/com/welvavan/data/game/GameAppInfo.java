/*
 * Holds one game's summary fields, built either from a JSON object or from a Parcel, and writes
 * itself back to a Parcel in the same field order that the Parcel constructor reads. It also
 * implements Serializable, so the same object can travel through either mechanism.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAppInfo implements Serializable, Parcelable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1452345L;

    public int appid;
    public String title;
    public int apptype;
    public String appsize;
    public String applogo;
    public String categoryname;
    public String categoryColor;
    public int    category;
    public int isTeenagers;


    /**
     * A null object leaves every field at its Java default (0 or null). Missing keys instead give
     * 0 for ints and an empty string for strings through the opt methods.
     */
    public GameAppInfo(JSONObject obj) throws JSONException {
        if (obj == null)
            return;

        appid = obj.optInt("appid");
        title = obj.optString("title");
        apptype = obj.optInt("apptype");
        appsize = obj.optString("appsize");
        applogo = obj.optString("applogo");
        categoryname = obj.optString("categoryname");
        categoryColor = obj.optString("categoryColor");
        category = obj.optInt("category");
        isTeenagers = obj.optInt("isTeenagers");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appid);
        dest.writeString(this.title);
        dest.writeInt(this.apptype);
        dest.writeString(this.appsize);
        dest.writeString(this.applogo);
        dest.writeString(this.categoryname);
        dest.writeString(this.categoryColor);
        dest.writeInt(this.category);
        dest.writeInt(this.isTeenagers);
    }

    protected GameAppInfo(Parcel in) {
        this.appid = in.readInt();
        this.title = in.readString();
        this.apptype = in.readInt();
        this.appsize = in.readString();
        this.applogo = in.readString();
        this.categoryname = in.readString();
        this.categoryColor = in.readString();
        this.category = in.readInt();
        this.isTeenagers = in.readInt();
    }

    public static final Creator<GameAppInfo> CREATOR = new Creator<GameAppInfo>() {
        @Override
        public GameAppInfo createFromParcel(Parcel source) {
            return new GameAppInfo(source);
        }

        @Override
        public GameAppInfo[] newArray(int size) {
            return new GameAppInfo[size];
        }
    };
}
