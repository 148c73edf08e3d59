/*
 * Carries the answer to whether the current user has praised a post, stored as a raw int after the
 * BaseInfo data in a Parcel. Unlike TopicCommentItem, it exposes the flag as a public int with no
 * boolean accessor, so callers must compare the value themselves.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 *         检查帖子是否已点赞的返回实体
 */
public class TopicItemOnCheckPraised extends BaseInfo implements Parcelable {

    // 0 未点赞，1 已点赞
    public int isPraise;

    public TopicItemOnCheckPraised() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isPraise);
    }

    protected TopicItemOnCheckPraised(Parcel in) {
        super(in);
        this.isPraise = in.readInt();
    }

    public static final Creator<TopicItemOnCheckPraised> CREATOR = new Creator<TopicItemOnCheckPraised>() {

        @Override
        public TopicItemOnCheckPraised createFromParcel(Parcel source) {
            return new TopicItemOnCheckPraised(source);
        }

        @Override
        public TopicItemOnCheckPraised[] newArray(int size) {
            return new TopicItemOnCheckPraised[size];
        }
    };
}
