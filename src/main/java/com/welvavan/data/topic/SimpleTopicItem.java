/*
 * Holds a trimmed-down post record for the draft list on the home page, built from a full
 * TopicItem by convertToSimpleTopic and passed around as a Parcelable or a Serializable.
 * writeToParcel and the Parcel constructor must keep the same field order: postID, state, title,
 * categoryName, activeTime, then the video flag as one byte.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;

import java.io.Serializable;
import java.util.Date;

/**
 *         专门用于新皮主页的草稿箱的简单帖子实体
 */
public class SimpleTopicItem implements Parcelable, Serializable {

    public long postID; // 贴子id
    public int state; // 贴子状态
    public String title; // 帖子标题
    public String categoryName; // 分类名
    /**
     * convertToSimpleTopic fills this with the current wall-clock time in milliseconds, not with
     * any time taken from the source post.
     */
    public long activeTime; // 本地显示时间
    public boolean isVideoTopic; // 是否为视频贴(在新皮中标示)

    public SimpleTopicItem(long postId, String title, String categoryName, long activeTime, int state,
                           boolean isVideoTopic) {

        this.postID = postId;
        this.title = title;
        this.categoryName = categoryName;
        this.activeTime = activeTime;
        this.state = state;
        this.isVideoTopic = isVideoTopic;
    }

    // 生成用于保存至本地的简单帖子
    public static SimpleTopicItem convertToSimpleTopic(TopicItem task, String categoryName) {

        // The time is read at conversion, so converting the same post twice gives two different
        // activeTime values.
        Date nowDate = new Date();
        long monDayDate = nowDate.getTime();
        long cateId = 0;
        if (task.getCategory() != null) {
            cateId = task.getCategory().categoryID;
        }

        // isVideoTopic is true when CollectionUtils.isEmptyString reports the getVoice() value as
        // not empty.
        boolean isVideoTopic = !CollectionUtils.isEmptyString(task.getVoice());

        SimpleTopicItem simpleTopic =
                new SimpleTopicItem(task.getPostID(), task.getTitle(), categoryName, monDayDate, task.getState(),
                        isVideoTopic);
        return simpleTopic;
    }

    /**
     * Returns true only when state equals 2, so any other state, including an unset 0, reads as
     * not deleted.
     */
    public boolean isDel() {
        return state == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.postID);
        dest.writeInt(this.state);
        dest.writeString(this.title);
        dest.writeString(this.categoryName);
        dest.writeLong(this.activeTime);
        // The flag travels as byte 1 or 0, and the Parcel constructor maps any non-zero byte back
        // to true.
        dest.writeByte(this.isVideoTopic ? (byte) 1 : (byte) 0);
    }

    protected SimpleTopicItem(Parcel in) {
        this.postID = in.readLong();
        this.state = in.readInt();
        this.title = in.readString();
        this.categoryName = in.readString();
        this.activeTime = in.readLong();
        this.isVideoTopic = in.readByte() != 0;
    }

    public static final Creator<SimpleTopicItem> CREATOR = new Creator<SimpleTopicItem>() {
        @Override
        public SimpleTopicItem createFromParcel(Parcel source) {
            return new SimpleTopicItem(source);
        }

        @Override
        public SimpleTopicItem[] newArray(int size) {
            return new SimpleTopicItem[size];
        }
    };
}
