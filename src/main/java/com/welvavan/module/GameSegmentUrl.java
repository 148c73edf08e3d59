/*
 * One weighted segment address with speed and encoded integers, passed as a Parcel. Fields are
 * written in the order weight, speed, encoded, url and read back in that order. toString shows
 * weight, speed and url only.
 */
package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏分段 Url
 * */
public class GameSegmentUrl implements Parcelable {
    public int weight;      // 权重
    public int speed;
    public int encoded;
    public String url;

    @Override
    public String toString() {
        return "GameSegmentUrl{" +
                "weight=" + weight +
                ", speed=" + speed +
                ", url='" + url + '\'' +
                '}';
    }

    public GameSegmentUrl() {

    }

    /**
     * This constructor does not take encoded, which stays 0.
     */
    public GameSegmentUrl(int weight, int speed, String url) {
        this.weight = weight;
        this.speed = speed;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four values in this order; changing one side alone
        // misreads every later value.
        dest.writeInt(weight);
        dest.writeInt(speed);
        dest.writeInt(encoded);
        dest.writeString(url);
    }

    protected GameSegmentUrl(Parcel in) {
        weight = in.readInt();
        speed = in.readInt();
        encoded = in.readInt();
        url = in.readString();
    }

    public static final Creator<GameSegmentUrl> CREATOR = new Creator<GameSegmentUrl>() {
        @Override
        public GameSegmentUrl createFromParcel(Parcel source) {
            return new GameSegmentUrl(source);
        }

        @Override
        public GameSegmentUrl[] newArray(int size) {
            return new GameSegmentUrl[size];
        }
    };
}
