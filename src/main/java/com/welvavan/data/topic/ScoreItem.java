/*
 * Holds one user's score entry: id, name, score and its text form, an admin flag, avatar and a
 * remark. It is filled from a JSONObject or a Parcel and exposed through read-only getters. It is
 * both Parcelable and Serializable.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreItem implements Parcelable,Serializable {

    private static final long serialVersionUID = 1282409462399148553L;
	private long userid;
    private String username;
    private long score;
    private String scoreTxt;
    private int isadmin;
    private String avatar;
    private String userRemark;

    /**
     * A null json returns early, leaving the numbers at 0 and the strings null. Otherwise missing
     * numeric keys give 0 and missing string keys give an empty string, except userRemark, which
     * goes through the helper below.
     */
    public ScoreItem(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        this.userid = json.optLong("userid");
        this.username = json.optString("username");
        this.score = json.optLong("score");
        this.scoreTxt = json.optString("scoreTxt");
        this.isadmin = json.optInt("isadmin");
        this.avatar = json.optString("avatar");
        this.userRemark = optString(json, "userRemark");
    }

    /**
     * Returns null both when the key is absent and when its value is JSON null, since isNull is
     * true in either case. Any other value goes through optString with a null fallback.
     */
    private String optString(JSONObject json, String name) {
        if (json.isNull(name)) {
            return null;
        } else {
            return json.optString(name, null);
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public long getScore() {
        return score;
    }

    public String getScoreTxt() {
        return scoreTxt;
    }

    public String getUserRemark() {
        return userRemark;
    }


    public long getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Only isadmin == 1 counts as admin; any other number, including 0 from a missing key, gives
     * false.
     */
    public boolean isIsadmin() {
        return isadmin == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these seven fields must match the Parcel constructor exactly.
        dest.writeLong(this.userid);
        dest.writeString(this.username);
        dest.writeLong(this.score);
        dest.writeString(this.scoreTxt);
        dest.writeInt(this.isadmin);
        dest.writeString(this.avatar);
        dest.writeString(this.userRemark);
    }

    protected ScoreItem(Parcel in) {
        this.userid = in.readLong();
        this.username = in.readString();
        this.score = in.readLong();
        this.scoreTxt = in.readString();
        this.isadmin = in.readInt();
        this.avatar = in.readString();
        this.userRemark = in.readString();
    }

    public static final Parcelable.Creator<ScoreItem> CREATOR = new Parcelable.Creator<ScoreItem>() {
        @Override
        public ScoreItem createFromParcel(Parcel source) {
            return new ScoreItem(source);
        }

        @Override
        public ScoreItem[] newArray(int size) {
            return new ScoreItem[size];
        }
    };
}
