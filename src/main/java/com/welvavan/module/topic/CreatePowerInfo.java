package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the user may post in a board: posts (ispower), rich posts, app and game posts, videos, and the video plugin to load. The comment fields keep, per board, the hour a comment right was last granted and the tip to show.
 */
public class CreatePowerInfo extends BaseInfo {
    public int ispower;
    public int isvideo;
    public int isrich;
    public int isapp;
    public int isgame;
    public String message;
    public int compressionPercentage;
    public String videosourl;
    public String videosomd5;
    public String video64sourl;
    public String video64somd5;
    public String commentTipTitle;
    public String commentTipMsg;

    public CreatePowerInfo() {
    }

    /** Board id to 1 when the user may comment there. */
    public Map<String, Integer> commentCats = new HashMap<>();
    /** Board id to the hour (as text) the comment right was checked. */
    public Map<String, String> commentHours = new HashMap<>();

    public boolean isPower() {
        return ispower == 1;
    }

    public boolean isVideoPower() {
        return isvideo == 1;
    }

    public boolean isRichPower() {
        return isrich == 1;
    }

    public boolean isAppPower() {
        return isapp == 1;
    }

    public boolean isGamePower() {
        return isgame == 1;
    }

    protected CreatePowerInfo(Parcel in) {
        super(in);
        ispower = in.readInt();
        isvideo = in.readInt();
        isrich = in.readInt();
        isapp = in.readInt();
        isgame = in.readInt();
        message = in.readString();
        compressionPercentage = in.readInt();
        videosourl = in.readString();
        videosomd5 = in.readString();
        video64sourl = in.readString();
        video64somd5 = in.readString();
        commentTipTitle = in.readString();
        commentTipMsg = in.readString();
        in.readMap(commentCats, Integer.class.getClassLoader());
        in.readMap(commentHours, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(ispower);
        dest.writeInt(isvideo);
        dest.writeInt(isrich);
        dest.writeInt(isapp);
        dest.writeInt(isgame);
        dest.writeString(message);
        dest.writeInt(compressionPercentage);
        dest.writeString(videosourl);
        dest.writeString(videosomd5);
        dest.writeString(video64sourl);
        dest.writeString(video64somd5);
        dest.writeString(commentTipTitle);
        dest.writeString(commentTipMsg);
        dest.writeMap(commentCats);
        dest.writeMap(commentHours);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreatePowerInfo> CREATOR = new Creator<CreatePowerInfo>() {
        @Override
        public CreatePowerInfo createFromParcel(Parcel source) {
            return new CreatePowerInfo(source);
        }

        @Override
        public CreatePowerInfo[] newArray(int size) {
            return new CreatePowerInfo[size];
        }
    };
}
