/*
 * Carries a user's id, nickname, credits and integral for parceling, with a getter and a setter
 * for each. writeToParcel and the Parcel constructor agree on order and width: a long, a String
 * and then two longs. The no-argument constructor lets callers fill the object through its
 * setters. MedalListInfo and ProductsInfo nest it through writeParcelable.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package com.welvavan.data.profile.giftconversion
 * 用户积分信息
 */
public class UserCredits implements Parcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userID);
        dest.writeString(this.nick);
        dest.writeLong(this.credits);
        dest.writeLong(this.integral);
    }

    public UserCredits() {
    }

    /**
     * Each long must be read with readLong to match writeLong; reading userID with another width
     * would misplace nick and every field after it.
     */
    protected UserCredits(Parcel in) {
        this.userID = in.readLong();
        this.nick = in.readString();
        this.credits = in.readLong();
        this.integral = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserCredits> CREATOR = new Parcelable.Creator<UserCredits>() {
        @Override
        public UserCredits createFromParcel(Parcel source) {
            return new UserCredits(source);
        }

        @Override
        public UserCredits[] newArray(int size) {
            return new UserCredits[size];
        }
    };

    private long userID;
    private String nick;
    private long credits;//积分
    private long integral;

    public long getCredits() {
        return credits;
    }

    public long getIntegral() {
        return integral;
    }

    public String getNick() {
        return nick;
    }

    public long getUserID() {
        return userID;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUserID(long userId) {
        this.userID = userId;
    }
}
