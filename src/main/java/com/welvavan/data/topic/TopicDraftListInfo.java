/*
 * Holds the list of PostDraftInfo entries returned by the draft-list request. It uses BaseInfo as
 * its base type and has a Parcelable CREATOR that builds instances through the protected Parcel
 * constructor.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

/***
 *
 *         获取草稿箱列表接口
 */
public class TopicDraftListInfo extends BaseInfo {

    /**
     * This class never assigns the list, so it stays null until set from outside.
     */
    public List<PostDraftInfo> postDrafts;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected TopicDraftListInfo(Parcel in) {
    }

    public static final Parcelable.Creator<TopicDraftListInfo> CREATOR = new Parcelable.Creator<TopicDraftListInfo>() {
        @Override
        public TopicDraftListInfo createFromParcel(Parcel source) {
            return new TopicDraftListInfo(source);
        }

        @Override
        public TopicDraftListInfo[] newArray(int size) {
            return new TopicDraftListInfo[size];
        }
    };
}
