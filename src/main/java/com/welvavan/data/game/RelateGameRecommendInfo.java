/*
 * Describes one recommended related game: its id, five strings and two int flags. Fields are
 * parceled one by one in declaration order. iscracked is private and is read only through
 * isScracked.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相关游戏推荐
 */
public class RelateGameRecommendInfo implements Parcelable {
    public long appid;          //游戏id
    public String apptitle;     //游戏名称
    public String appsize;      //游戏大小
    public String applogo;      //logo图
    public String appversion;   //版本
    public String appcrackdesc;  //破解描述：单机、破解、内购
    private int iscracked;    // 1表示破解
    public int isTeenagers; // 1 代表青少年模式

    public RelateGameRecommendInfo() {
    }

    /**
     * Returns true only when iscracked is exactly 1. A value of 0, 2 or anything else gives false.
     */
    public boolean isScracked() {
        return iscracked == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.appid);
        dest.writeString(this.apptitle);
        dest.writeString(this.appsize);
        dest.writeString(this.applogo);
        dest.writeString(this.appversion);
        dest.writeString(this.appcrackdesc);
        dest.writeInt(this.iscracked);
        dest.writeInt(this.isTeenagers);
    }

    /**
     * Reads a long, five strings, and then iscracked and isTeenagers as ints, in the sequence
     * writeToParcel uses. Swapping the two int reads would exchange the flags without any error.
     */
    protected RelateGameRecommendInfo(Parcel in) {
        this.appid = in.readLong();
        this.apptitle = in.readString();
        this.appsize = in.readString();
        this.applogo = in.readString();
        this.appversion = in.readString();
        this.appcrackdesc = in.readString();
        this.iscracked = in.readInt();
        this.isTeenagers = in.readInt();
    }

    public static final Creator<RelateGameRecommendInfo> CREATOR = new Creator<RelateGameRecommendInfo>() {

        @Override
        public RelateGameRecommendInfo createFromParcel(Parcel source) {
            return new RelateGameRecommendInfo(source);
        }

        @Override
        public RelateGameRecommendInfo[] newArray(int size) {
            return new RelateGameRecommendInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
