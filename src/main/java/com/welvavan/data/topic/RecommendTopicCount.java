/*
 * Adds two ints, count and appLinkCount, to BaseInfo and passes them through Parcel after the
 * parent's fields.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class RecommendTopicCount extends BaseInfo {
    public int count;
    public int appLinkCount;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel must stay first because super(in) reads the parent's fields before
        // the two ints are read.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.count);
        dest.writeInt(this.appLinkCount);
    }

    public RecommendTopicCount() {
    }

    protected RecommendTopicCount(Parcel in) {
        super(in);
        this.count = in.readInt();
        this.appLinkCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RecommendTopicCount> CREATOR = new Parcelable.Creator<RecommendTopicCount>() {
        @Override
        public RecommendTopicCount createFromParcel(Parcel source) {
            return new RecommendTopicCount(source);
        }

        @Override
        public RecommendTopicCount[] newArray(int size) {
            return new RecommendTopicCount[size];
        }
    };
}
