/*
 * Holds the draft count returned by the draft-count request. Its Parcel form is a single int:
 * writeToParcel writes only draftCount, and the Parcel constructor reads only draftCount.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/***
 *         获取草稿箱数目接口的返回实体
 */
public class TopicDraftCountInfo extends BaseInfo {

    public int draftCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.draftCount);
    }

    protected TopicDraftCountInfo(Parcel in) {
        this.draftCount = in.readInt();
    }

    public static final Parcelable.Creator<TopicDraftCountInfo> CREATOR = new Parcelable.Creator<TopicDraftCountInfo>() {
        @Override
        public TopicDraftCountInfo createFromParcel(Parcel source) {
            return new TopicDraftCountInfo(source);
        }

        @Override
        public TopicDraftCountInfo[] newArray(int size) {
            return new TopicDraftCountInfo[size];
        }
    };
}
