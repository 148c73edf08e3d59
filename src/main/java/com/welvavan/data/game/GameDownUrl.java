package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One download address of a game.
 */
public class GameDownUrl implements Parcelable {
    public String url;

    public GameDownUrl() {
    }

    public GameDownUrl(JSONObject json) {
        if (json == null) {
            return;
        }
        url = json.optString("url");
    }

    public String getUrl() {
        return url;
    }

    protected GameDownUrl(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameDownUrl> CREATOR = new Creator<GameDownUrl>() {
        @Override
        public GameDownUrl createFromParcel(Parcel source) {
            return new GameDownUrl(source);
        }

        @Override
        public GameDownUrl[] newArray(int size) {
            return new GameDownUrl[size];
        }
    };
}
