/*
 * Carries the upload limits for a video, a size bound and a duration bound, written after the
 * BaseInfo data in a Parcel as a long and then an int.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class VideoLimitInfo extends BaseInfo {

    public long size; //视频大小限制 单位M
    public int length; //视频时长,单位:秒

    public VideoLimitInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // size is written as a long and length as an int; the constructor must read the same
        // widths in the same order, or every later value shifts.
        dest.writeLong(this.size);
        dest.writeInt(this.length);
    }

    protected VideoLimitInfo(Parcel in) {
        super(in);
        this.size = in.readLong();
        this.length = in.readInt();
    }

    public static final Parcelable.Creator<VideoLimitInfo> CREATOR = new Parcelable.Creator<VideoLimitInfo>() {
        @Override
        public VideoLimitInfo createFromParcel(Parcel source) {
            return new VideoLimitInfo(source);
        }

        @Override
        public VideoLimitInfo[] newArray(int size) {
            return new VideoLimitInfo[size];
        }
    };
}
