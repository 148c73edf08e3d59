package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The logged-in user as the login answer describes it.
 */
public class LoginUserInfo implements Parcelable {
    public long userID;
    public String nick;
    public String avatar;
    public int age;
    public int gender;
    public int role;
    public int level;
    public int isgold;
    /** 1 when the profile still lacks the data the forum asks for. */
    public int needCompleteInfo;
    /** 1 when the account has no password yet (a code login). */
    public int needSetupPassword;

    public LoginUserInfo() {
    }

    public LoginUserInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        userID = json.optLong("userID");
        nick = json.optString("nick");
        avatar = json.optString("avatar");
        age = json.optInt("age");
        gender = json.optInt("gender");
        role = json.optInt("role");
        level = json.optInt("level");
        isgold = json.optInt("isgold");
        needCompleteInfo = json.optInt("needCompleteInfo");
        needSetupPassword = json.optInt("needSetupPassword");
    }

    public boolean needCompleteUserInfo() {
        return needCompleteInfo == 1;
    }

    public boolean needSetupPassword() {
        return needSetupPassword == 1;
    }

    protected LoginUserInfo(Parcel in) {
        userID = in.readLong();
        nick = in.readString();
        avatar = in.readString();
        age = in.readInt();
        gender = in.readInt();
        role = in.readInt();
        level = in.readInt();
        isgold = in.readInt();
        needCompleteInfo = in.readInt();
        needSetupPassword = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userID);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeInt(role);
        dest.writeInt(level);
        dest.writeInt(isgold);
        dest.writeInt(needCompleteInfo);
        dest.writeInt(needSetupPassword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginUserInfo> CREATOR = new Creator<LoginUserInfo>() {
        @Override
        public LoginUserInfo createFromParcel(Parcel source) {
            return new LoginUserInfo(source);
        }

        @Override
        public LoginUserInfo[] newArray(int size) {
            return new LoginUserInfo[size];
        }
    };
}
