/*
 * Identifies a recommended post by id, a video flag and a title. It can be built directly, from a
 * JSONObject or from a Parcel, and it is also Serializable.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class RecommendTopic implements Parcelable, Serializable {
    public long postID;
    public int isVideoTopic;  // 是否是视频贴(1 是； 其他 不是)
    public String title;

    @Override
    public String toString() {
        return "RecommendTopic{" +
                "postID=" + postID +
                ", isVideoTopic=" + isVideoTopic +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as postID, isVideoTopic, title; the Parcel constructor reads them back in that
        // order.
        dest.writeLong(this.postID);
        dest.writeInt(this.isVideoTopic);
        dest.writeString(this.title);
    }

    public RecommendTopic() {
    }

    public RecommendTopic(long postID, int isVideoTopic, String title) {
        this.postID = postID;
        this.isVideoTopic = isVideoTopic;
        this.title = title;
    }

    /**
     * A null JSONObject leaves postID and isVideoTopic at 0 and title null. For a non-null object,
     * optLong and optInt give 0 for missing keys and optString gives an empty string for a missing
     * title.
     */
    RecommendTopic(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.postID = jsonObject.optLong("postID");
        this.isVideoTopic = jsonObject.optInt("isVideoTopic");
        this.title = jsonObject.optString("title");
    }

    protected RecommendTopic(Parcel in) {
        this.postID = in.readLong();
        this.isVideoTopic = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<RecommendTopic> CREATOR = new Parcelable.Creator<RecommendTopic>() {
        @Override
        public RecommendTopic createFromParcel(Parcel source) {
            return new RecommendTopic(source);
        }

        @Override
        public RecommendTopic[] newArray(int size) {
            return new RecommendTopic[size];
        }
    };
}
