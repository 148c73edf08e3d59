/*
 * Carries a page of TopicItem posts with two int values, more and start, on top of BaseInfo's
 * fields, and parcels them. The superclass goes first, then more, start and the post list, and the
 * Parcel constructor must read them in that same order.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.topic.TopicItem;
import com.welvavan.module.BaseInfo;

import java.util.List;

public class TopicListInfo extends BaseInfo {

    public int more;
    public int start;
    public List<TopicItem> posts;

    public TopicListInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.more);
        dest.writeInt(this.start);
        dest.writeTypedList(posts);
    }

    protected TopicListInfo(Parcel in) {
        super(in);
        this.more = in.readInt();
        this.start = in.readInt();
        // Each post is rebuilt through TopicItem.CREATOR, and a null list written earlier comes
        // back as null.
        this.posts = in.createTypedArrayList(TopicItem.CREATOR);
    }

    public static final Parcelable.Creator<TopicListInfo> CREATOR = new Parcelable.Creator<TopicListInfo>() {
        @Override
        public TopicListInfo createFromParcel(Parcel source) {
            return new TopicListInfo(source);
        }

        @Override
        public TopicListInfo[] newArray(int size) {
            return new TopicListInfo[size];
        }
    };
}
