package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.Medal;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.profile.edit.Hometown;
import com.welvavan.data.profile.edit.School;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.profile.ProfileSpaceStyle;
import com.welvavan.module.profile.UserTagItem;
import com.welvavan.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A user profile: the user, the counts, the space style and the details the user filled in.
 */
public class ProfileInfo extends BaseInfo {
    public long userID;
    public String nick;
    public String avatar;
    public int age;
    public int gender;
    public int role;
    public int level;
    public String userRemark;
    public String identityTitle;
    public long identityColor;
    public List<Medal> medalList = new ArrayList<>();
    public String signature;
    public long credits;
    public long integral;
    public String integralNick;
    public int exp;
    public int nextExp;
    public long birthday;
    public long followingCount;
    public long followerCount;
    public long postCount;
    public long commentCount;
    public long favoriteCount;
    public long gameCommentCount;
    public String ipAddr;
    public long lastLoginTime;
    public int isBlack;
    public int model;
    public ProfileSpaceStyle space;
    public Hometown hometown;
    public School schoolInfo;
    public List<String> beenLocations = new ArrayList<>();
    public List<UserTagItem> tags = new ArrayList<>();
    public List<PhotoInfo> photos = new ArrayList<>();

    public ProfileInfo() {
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

    public List<Medal> getMedalList() {
        return medalList;
    }

    public String getSignature() {
        return signature;
    }

    public long getCredits() {
        return credits;
    }

    public long getIntegral() {
        return integral;
    }

    public int getExp() {
        return exp;
    }

    public int getNextExp() {
        return nextExp;
    }

    public long getBirthday() {
        return birthday;
    }

    public long getFollowingCount() {
        return followingCount;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public List<UserTagItem> getTags() {
        return tags;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    /**
     * The badge colour with full alpha, or 0 when the user has no badge.
     */
    public int getIdentityColor() {
        return identityColor == 0 ? 0 : (int) (0xFF000000L | identityColor);
    }

    public String getFollowingCountFormated() {
        return DateUtils.formatCompactCount((int) Math.min(Integer.MAX_VALUE, followingCount));
    }

    public String getFollowerCountFormated() {
        return DateUtils.formatCompactCount((int) Math.min(Integer.MAX_VALUE, followerCount));
    }

    public Hometown getHometown() {
        return hometown;
    }

    public School getSchool() {
        return schoolInfo;
    }

    public ArrayList<String> getBeenLocations() {
        return beenLocations == null ? null : new ArrayList<>(beenLocations);
    }

    public void setPhoto(List<PhotoInfo> photos) {
        this.photos = photos;
    }

    public boolean isBlack() {
        return isBlack == 1;
    }

    public void updateIsBlack(boolean black) {
        isBlack = black ? 1 : 0;
    }

    /**
     * The list form of a profile's user.
     */
    public static UserBaseInfo getUserBaseInfo(ProfileInfo info) {
        UserBaseInfo user = new UserBaseInfo();
        user.userID = info.userID;
        user.nick = info.nick;
        user.avatar = info.avatar;
        user.age = info.age;
        user.gender = info.gender;
        user.role = info.role;
        user.level = info.level;
        user.userRemark = info.userRemark;
        user.identityTitle = info.identityTitle;
        user.identityColor = info.identityColor;
        if (info.medalList != null) {
            user.medalList = new ArrayList<>(info.medalList);
        }
        return user;
    }

    protected ProfileInfo(Parcel in) {
        super(in);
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
        signature = in.readString();
        credits = in.readLong();
        integral = in.readLong();
        integralNick = in.readString();
        exp = in.readInt();
        nextExp = in.readInt();
        birthday = in.readLong();
        followingCount = in.readLong();
        followerCount = in.readLong();
        postCount = in.readLong();
        commentCount = in.readLong();
        favoriteCount = in.readLong();
        gameCommentCount = in.readLong();
        ipAddr = in.readString();
        lastLoginTime = in.readLong();
        isBlack = in.readInt();
        model = in.readInt();
        space = in.readParcelable(ProfileSpaceStyle.class.getClassLoader());
        hometown = in.readParcelable(Hometown.class.getClassLoader());
        schoolInfo = in.readParcelable(School.class.getClassLoader());
        beenLocations = in.createStringArrayList();
        tags = in.createTypedArrayList(UserTagItem.CREATOR);
        photos = in.createTypedArrayList(PhotoInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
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
        dest.writeString(signature);
        dest.writeLong(credits);
        dest.writeLong(integral);
        dest.writeString(integralNick);
        dest.writeInt(exp);
        dest.writeInt(nextExp);
        dest.writeLong(birthday);
        dest.writeLong(followingCount);
        dest.writeLong(followerCount);
        dest.writeLong(postCount);
        dest.writeLong(commentCount);
        dest.writeLong(favoriteCount);
        dest.writeLong(gameCommentCount);
        dest.writeString(ipAddr);
        dest.writeLong(lastLoginTime);
        dest.writeInt(isBlack);
        dest.writeInt(model);
        dest.writeParcelable(space, flags);
        dest.writeParcelable(hometown, flags);
        dest.writeParcelable(schoolInfo, flags);
        dest.writeStringList(beenLocations);
        dest.writeTypedList(tags);
        dest.writeTypedList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfileInfo> CREATOR = new Creator<ProfileInfo>() {
        @Override
        public ProfileInfo createFromParcel(Parcel source) {
            return new ProfileInfo(source);
        }

        @Override
        public ProfileInfo[] newArray(int size) {
            return new ProfileInfo[size];
        }
    };
}
