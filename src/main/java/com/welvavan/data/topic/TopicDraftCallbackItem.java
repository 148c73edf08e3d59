/*
 * Holds the result of publishing from the draft box: the draft id and the number of drafts left.
 * The Parcel layout is the BaseInfo data, then draftId as a long, then draftCount as an int. The
 * Parcel constructor reads them back in that order.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/***
 *
 *         草稿箱发布回调实体
 */
public class TopicDraftCallbackItem extends BaseInfo {

    public long draftId;

    /**
     * 草稿箱剩余的草稿数
     */
    public int draftCount;

    public TopicDraftCallbackItem() {
    }

    @Override
    public String toString() {
        // Prints only the two draft fields, not the BaseInfo part; for draftId 5 and draftCount 2
        // it gives TopicDraftCallbackItem{draftId=5, draftCount=2}.
        return "TopicDraftCallbackItem{" +
                "draftId=" + draftId +
                ", draftCount=" + draftCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.draftId);
        dest.writeInt(this.draftCount);
    }

    protected TopicDraftCallbackItem(Parcel in) {
        super(in);
        this.draftId = in.readLong();
        this.draftCount = in.readInt();
    }

    public static final Parcelable.Creator<TopicDraftCallbackItem> CREATOR = new Parcelable.Creator<TopicDraftCallbackItem>() {
        @Override
        public TopicDraftCallbackItem createFromParcel(Parcel source) {
            return new TopicDraftCallbackItem(source);
        }

        @Override
        public TopicDraftCallbackItem[] newArray(int size) {
            return new TopicDraftCallbackItem[size];
        }
    };
}
