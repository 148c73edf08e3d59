/*
 * Carries the post id returned after publishing a post, on top of the BaseInfo data. In a Parcel,
 * the BaseInfo part comes first and postID follows. writeToParcel and the Parcel constructor must
 * keep that order, or the long is read from the wrong offset.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/***
 *         发布帖子回调实体
 */
public class TopicCallbackItem extends BaseInfo {

    /**
     * Stays 0 after the no-argument constructor until it is assigned.
     */
    public long postID;

    public TopicCallbackItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.postID);
    }

    protected TopicCallbackItem(Parcel in) {
        super(in);
        this.postID = in.readLong();
    }

    public static final Parcelable.Creator<TopicCallbackItem> CREATOR = new Parcelable.Creator<TopicCallbackItem>() {
        @Override
        public TopicCallbackItem createFromParcel(Parcel source) {
            return new TopicCallbackItem(source);
        }

        @Override
        public TopicCallbackItem[] newArray(int size) {
            return new TopicCallbackItem[size];
        }
    };
}
