package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A game like the one shown.
 */
public class SimilarGame implements Parcelable {
    public long appid;
    public String appTitle;
    public String appLogo;

    public SimilarGame() {
    }

    public SimilarGame(JSONObject json) {
        if (json == null) {
            return;
        }
        appid = json.optLong("appid");
        appTitle = json.optString("apptitle");
        appLogo = json.optString("applogo");
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppLogo() {
        return appLogo;
    }

    protected SimilarGame(Parcel in) {
        appid = in.readLong();
        appTitle = in.readString();
        appLogo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appid);
        dest.writeString(appTitle);
        dest.writeString(appLogo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimilarGame> CREATOR = new Creator<SimilarGame>() {
        @Override
        public SimilarGame createFromParcel(Parcel source) {
            return new SimilarGame(source);
        }

        @Override
        public SimilarGame[] newArray(int size) {
            return new SimilarGame[size];
        }
    };
}
