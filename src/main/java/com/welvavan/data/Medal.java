package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One medal a user wears; only its picture is shown.
 */
public class Medal implements Parcelable {
    private String url;

    public Medal() {
    }

    public Medal(JSONObject json) {
        url = json.optString("url");
    }

    public String getUrl() {
        return url;
    }

    protected Medal(Parcel in) {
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

    public static final Creator<Medal> CREATOR = new Creator<Medal>() {
        @Override
        public Medal createFromParcel(Parcel source) {
            return new Medal(source);
        }

        @Override
        public Medal[] newArray(int size) {
            return new Medal[size];
        }
    };
}
