package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The public face of a user as lists show it: id, nick, avatar, age, gender, role, level, the
 * remark the viewer gave, the identity badge and the medals.
 */
public class UserBaseInfo implements Parcelable {
    public long userID;
    public String nick;
    public String avatar;
    public int age;
    public int gender;
    public int role;
    public int level;
    public String userRemark;
    public String identityTitle;
    /** RGB of the identity badge, without alpha; 0 for none. */
    public long identityColor;
    public List<Medal> medalList = new ArrayList<>();

    public UserBaseInfo() {
    }

    public UserBaseInfo(JSONObject json) {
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
        userRemark = json.optString("userRemark");
        identityTitle = json.optString("identityTitle");
        identityColor = json.optLong("identityColor");
        JSONArray medals = json.optJSONArray("medalList");
        if (medals != null) {
            for (int i = 0; i < medals.length(); i++) {
                JSONObject medal = medals.optJSONObject(i);
                if (medal != null) {
                    medalList.add(new Medal(medal));
                }
            }
        }
    }

    public long getUserID() {
        return userID;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public String getIdentityTitle() {
        return identityTitle;
    }

    /**
     * The badge colour with full alpha, or 0 when the user has no badge.
     */
    public int getIdentityColor() {
        return identityColor == 0 ? 0 : (int) (0xFF000000L | identityColor);
    }

    public List<Medal> getMedalList() {
        return medalList;
    }

    protected UserBaseInfo(Parcel in) {
        userID = in.readLong();
        nick = in.readString();
        avatar = in.readString();
        age = in.readInt();
        gender = in.readInt();
        role = in.readInt();
        level = in.readInt();
        userRemark = in.readString();
        identityTitle = in.readString();
        identityColor = in.readLong();
        medalList = in.createTypedArrayList(Medal.CREATOR);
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
        dest.writeString(userRemark);
        dest.writeString(identityTitle);
        dest.writeLong(identityColor);
        dest.writeTypedList(medalList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBaseInfo> CREATOR = new Creator<UserBaseInfo>() {
        @Override
        public UserBaseInfo createFromParcel(Parcel source) {
            return new UserBaseInfo(source);
        }

        @Override
        public UserBaseInfo[] newArray(int size) {
            return new UserBaseInfo[size];
        }
    };
}
