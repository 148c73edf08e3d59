/*
 * Holds one topic's id, texts, logo, share link, comment count, type and nested style, and moves
 * them through an Android Parcel. writeToParcel and the Parcel constructor walk the same field
 * order, which CREATOR relies on, so a new field must go into both at the same position.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceTopicDetail implements Parcelable {
    public long topicid;
    public String topictitle;
    public String topicdesc;
    public String topiclogo;
    public String topicShareUrl;
    public int commentCount;
    public int topicType;
    public ResourceTopicStyle topicStyle;

    protected ResourceTopicDetail(Parcel in) {
        topicid = in.readLong();
        topictitle = in.readString();
        topicdesc = in.readString();
        topiclogo = in.readString();
        topicShareUrl = in.readString();
        commentCount = in.readInt();
        topicType = in.readInt();
        // Uses ResourceTopicStyle's class loader to rebuild the nested style, and a null style
        // written by writeParcelable comes back as null.
        topicStyle = in.readParcelable(ResourceTopicStyle.class.getClassLoader());
    }

    /**
     * True only when topicType is exactly 1, so the default 0 and any other value give false.
     */
    public boolean isToolTopic() {
        return 1 == topicType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(topicid);
        dest.writeString(topictitle);
        dest.writeString(topicdesc);
        dest.writeString(topiclogo);
        dest.writeString(topicShareUrl);
        dest.writeInt(commentCount);
        dest.writeInt(topicType);
        dest.writeParcelable(topicStyle, flags);
    }

    public static final Creator<ResourceTopicDetail> CREATOR = new Creator<ResourceTopicDetail>() {
        @Override
        public ResourceTopicDetail createFromParcel(Parcel in) {
            return new ResourceTopicDetail(in);
        }

        @Override
        public ResourceTopicDetail[] newArray(int size) {
            return new ResourceTopicDetail[size];
        }
    };
}
