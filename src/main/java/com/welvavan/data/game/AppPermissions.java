package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One permission an app asks for, as the detail page lists it.
 */
public class AppPermissions implements Parcelable {
    public String title;
    public String desc;

    public AppPermissions() {
    }

    public AppPermissions(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        desc = json.optString("desc");
    }

    protected AppPermissions(Parcel in) {
        title = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppPermissions> CREATOR = new Creator<AppPermissions>() {
        @Override
        public AppPermissions createFromParcel(Parcel source) {
            return new AppPermissions(source);
        }

        @Override
        public AppPermissions[] newArray(int size) {
            return new AppPermissions[size];
        }
    };
}
