/*
 * Carries one game entry of a topic, with the game object, a description, video links with size,
 * length and dimensions, a cover link and a video flag, and parcels them. The private Parcel
 * constructor must read in exactly the order writeToParcel writes, and both differ from the
 * declaration order by putting desc and appInfo last.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.GameInfo;

public class ResourceTopicItem implements Parcelable {

    public GameInfo appInfo;
    public String desc;
    public int appId;
    public String freeVideoUrl;
    public String videoUrl;
    public int videoSize;
    public int videoDuration;
    public int videoWidth;
    public int videoHeight;
    public String coverUrl;
    public boolean hasVideo;

    public ResourceTopicItem() {}

    /**
     * A cover counts only when coverUrl is non-null and has at least one character, so both null
     * and "" give false.
     */
    public boolean hasCover() {
        return coverUrl != null && !coverUrl.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private ResourceTopicItem(Parcel in) {
        appId = in.readInt();
        freeVideoUrl = in.readString();
        videoUrl = in.readString();
        videoSize = in.readInt();
        videoDuration = in.readInt();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        coverUrl = in.readString();
        // The flag travels as one byte, written as 1 for true and 0 for false, and any non-zero
        // byte reads back as true.
        hasVideo = in.readByte() != 0;
        desc = in.readString();
        appInfo = in.readParcelable(GameInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(freeVideoUrl);
        dest.writeString(videoUrl);
        dest.writeInt(videoSize);
        dest.writeInt(videoDuration);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeString(coverUrl);
        dest.writeByte((byte) (hasVideo ? 1 : 0));
        dest.writeString(desc);
        dest.writeParcelable(appInfo, flags);
    }

    public static final Creator<ResourceTopicItem> CREATOR = new Creator<ResourceTopicItem>() {
        public ResourceTopicItem createFromParcel(Parcel source) {
            return new ResourceTopicItem(source);
        }

        public ResourceTopicItem[] newArray(int size) {
            return new ResourceTopicItem[size];
        }
    };
}
