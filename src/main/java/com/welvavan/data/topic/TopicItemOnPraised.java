/*
 * Carries the praise result returned after praising a post, stored as one int after the BaseInfo
 * data in a Parcel. The class gives the value no meaning; writeToParcel and the Parcel constructor
 * only move it at the same position.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 *         帖子点赞返回
 */
public class TopicItemOnPraised extends BaseInfo implements Parcelable {

    public int praise;

    public TopicItemOnPraised() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.praise);
    }

    protected TopicItemOnPraised(Parcel in) {
        super(in);
        this.praise = in.readInt();
    }

    public static final Creator<TopicItemOnPraised> CREATOR = new Creator<TopicItemOnPraised>() {

        @Override
        public TopicItemOnPraised createFromParcel(Parcel source) {
            return new TopicItemOnPraised(source);
        }

        @Override
        public TopicItemOnPraised[] newArray(int size) {
            return new TopicItemOnPraised[size];
        }
    };
}
