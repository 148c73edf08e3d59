package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the video plugin library of a user is downloaded from, with its md5.
 */
public class VideoSoConfig implements Parcelable {
    public String videosourl;
    public String videosomd5;

    public VideoSoConfig() {
    }

    protected VideoSoConfig(Parcel in) {
        videosourl = in.readString();
        videosomd5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videosourl);
        dest.writeString(videosomd5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoSoConfig> CREATOR = new Creator<VideoSoConfig>() {
        @Override
        public VideoSoConfig createFromParcel(Parcel source) {
            return new VideoSoConfig(source);
        }

        @Override
        public VideoSoConfig[] newArray(int size) {
            return new VideoSoConfig[size];
        }
    };
}
