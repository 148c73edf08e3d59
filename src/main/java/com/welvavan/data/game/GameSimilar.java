/*
 * Holds a similar game's id, logo and title, built from JSON, from a Parcel, or empty and then
 * filled through setters. GameDetailItem builds a list of these from a separate array.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSimilar implements Parcelable {
    private long appID;
    private String appLogo;
    private String appTitle;

    public long getAppID() {
        return appID;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first and the id last, unlike the field declaration order, and the private
        // Parcel constructor reads in this order.
        dest.writeString(this.appLogo);
        dest.writeString(this.appTitle);
        dest.writeLong(this.appID);
    }

    public GameSimilar() {
    }

    public GameSimilar(JSONObject obj) throws JSONException {
        // A null object gives an item with id 0 and a null logo and title; missing keys instead
        // give 0 and empty strings.
        if (obj == null)
            return;

        appLogo = obj.optString("applogo");
        appTitle = obj.optString("apptitle");
        appID = obj.optLong("appid");
    }

    private GameSimilar(Parcel in) {
        this.appLogo = in.readString();
        this.appTitle = in.readString();
        this.appID = in.readLong();
    }

    public static final Creator<GameSimilar> CREATOR = new Creator<GameSimilar>() {
        @Override
        public GameSimilar createFromParcel(Parcel source) {
            return new GameSimilar(source);
        }

        @Override
        public GameSimilar[] newArray(int size) {
            return new GameSimilar[size];
        }
    };

}
