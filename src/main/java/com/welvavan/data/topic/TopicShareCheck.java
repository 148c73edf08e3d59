/*
 * Holds the server's answer on whether sharing a post is turned on, stored as one int after the
 * BaseInfo data in a Parcel. The raw value is private and is read through isOpen.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/***
 *         分享帖子前获取服务端动态开启分享 信息回调
 */
public class TopicShareCheck extends BaseInfo {

    private int open; // 是否开启分享

    public TopicShareCheck() {
    }

    /**
     * Only the value 1 turns sharing on; 0, 2, or a field left at its default of 0 all give false.
     */
    public boolean isOpen() {
        return open == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.open);
    }

    protected TopicShareCheck(Parcel in) {
        super(in);
        this.open = in.readInt();
    }

    public static final Parcelable.Creator<TopicShareCheck> CREATOR = new Parcelable.Creator<TopicShareCheck>() {
        @Override
        public TopicShareCheck createFromParcel(Parcel source) {
            return new TopicShareCheck(source);
        }

        @Override
        public TopicShareCheck[] newArray(int size) {
            return new TopicShareCheck[size];
        }
    };
}
