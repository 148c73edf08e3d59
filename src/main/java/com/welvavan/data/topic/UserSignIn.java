/*
 * Holds the result of a post sign-in call: the streak length, the experience reward figures, and a
 * medal name and image address. In a Parcel, the fields follow the BaseInfo data in declaration
 * order, and the Parcel constructor reads them back in exactly that order. isFirstSignToday turns
 * the int flag into a boolean for callers, and toString lists all seven fields for logging.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/***
 *         用户贴子签到接口
 */
public class UserSignIn extends BaseInfo {

	public int continueDays; //用户持续签到天数
	public int experienceVal; //连续签到满一定天数获得多少经验
	public int remainDaysToGetMoreExperiences; //距离下次获取更多经验还有多少天
	public int nextExperience; //下次可获得多少经验奖励
	public int isFirstSignToday; //1 表示用户今日首签到，0表示今日已签到
    public String medal;
    public String medalUrl;

	public UserSignIn() {
	}

    /**
     * Any value other than 1, not just 0, returns false.
     */
    public boolean isFirstSignToday() {
        return isFirstSignToday == 1;
    }

    @Override
    public String toString() {
        // Shows the raw int flag rather than the boolean from isFirstSignToday, and wraps both
        // strings in single quotes, for example medal='x'.
        return "UserSignIn{" +
                "continueDays=" + continueDays +
                ", experienceVal=" + experienceVal +
                ", remainDaysToGetMoreExperiences=" + remainDaysToGetMoreExperiences +
                ", nextExperience=" + nextExperience +
                ", isFirstSignToday=" + isFirstSignToday +
                ", medal='" + medal + '\'' +
                ", medalUrl='" + medalUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.continueDays);
        dest.writeInt(this.experienceVal);
        dest.writeInt(this.remainDaysToGetMoreExperiences);
        dest.writeInt(this.nextExperience);
        dest.writeInt(this.isFirstSignToday);
        // medal and medalUrl are written with writeString, so null values come back as null after
        // the round trip.
        dest.writeString(this.medal);
        dest.writeString(this.medalUrl);
    }

    protected UserSignIn(Parcel in) {
        super(in);
        this.continueDays = in.readInt();
        this.experienceVal = in.readInt();
        this.remainDaysToGetMoreExperiences = in.readInt();
        this.nextExperience = in.readInt();
        this.isFirstSignToday = in.readInt();
        this.medal = in.readString();
        this.medalUrl = in.readString();
    }

    public static final Parcelable.Creator<UserSignIn> CREATOR = new Parcelable.Creator<UserSignIn>() {
        @Override
        public UserSignIn createFromParcel(Parcel source) {
            return new UserSignIn(source);
        }

        @Override
        public UserSignIn[] newArray(int size) {
            return new UserSignIn[size];
        }
    };
}
