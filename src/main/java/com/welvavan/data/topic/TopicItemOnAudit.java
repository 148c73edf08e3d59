/*
 * Wraps one TopicItem for the list of posts waiting for review and parcels it as a single nested
 * Parcelable. Instances are built only from a Parcel, through the public constructor or CREATOR,
 * which reads the TopicItem with that class's own class loader.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 *         特殊处理获取待审核的贴子列表的返回实体
 */
public class TopicItemOnAudit extends BaseInfo implements Parcelable {

    public TopicItem post;

    public TopicItemOnAudit(Parcel in) {
        post = in.readParcelable(TopicItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(post, 0);
    }

    public static final Creator<TopicItemOnAudit> CREATOR = new Creator<TopicItemOnAudit>() {

        @Override
        public TopicItemOnAudit createFromParcel(Parcel source) {
            return new TopicItemOnAudit(source);
        }

        @Override
        public TopicItemOnAudit[] newArray(int size) {
            return new TopicItemOnAudit[size];
        }
    };
}
