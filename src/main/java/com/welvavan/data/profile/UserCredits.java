/*
 * Carries a user's id, nickname, coin balance and available points. It is built from a JSON object
 * or a Parcel and passed between Android components as a Parcelable. The Parcel constructor reads
 * the fields in write order: userID, nick, credits, integral.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 用户积分信息
 */
public class UserCredits implements Parcelable {

    private long userID; // 用户ID
    private String nick; // 用户昵称
    private long credits; // 当前游币
    private long integral; // 当前可用积分

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getCredits() {
        return credits;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    public long getIntegral() {
        return integral;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userID);
        dest.writeString(this.nick);
        // credits and integral are both longs, so swapping their write or read order would
        // exchange the two balances without any error.
        dest.writeLong(this.credits);
        dest.writeLong(this.integral);
    }

    public UserCredits() {}

    /**
     * A null json leaves every field at its default: 0 for the numbers and null for nick.
     * Otherwise the opt getters read each key, so a missing or non-numeric value for a numeric key
     * gives 0 instead of throwing.
     */
    public UserCredits(JSONObject json) {
        if (json == null) {
            return;
        }
        userID = json.optLong("userID");
        nick = json.optString("nick");
        credits = json.optLong("credits");
        integral = json.optLong("integral");
    }

    protected UserCredits(Parcel in) {
        this.userID = in.readLong();
        this.nick = in.readString();
        this.credits = in.readLong();
        this.integral = in.readLong();
    }

    public static final Creator<UserCredits> CREATOR = new Creator<UserCredits>() {
        @Override
        public UserCredits createFromParcel(Parcel source) {
            return new UserCredits(source);
        }

        @Override
        public UserCredits[] newArray(int size) {
            return new UserCredits[size];
        }
    };
}
