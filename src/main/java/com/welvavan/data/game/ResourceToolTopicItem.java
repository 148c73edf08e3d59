/*
 * Holds a topic (id, title, cover image and a list of strings) and carries it through a Parcel.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResourceToolTopicItem implements Parcelable {
    public String title;
    public int topic_id;
    public String cover_image;
    public List<String> apps;

    public ResourceToolTopicItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // topic_id is written first even though title is declared first; the Parcel constructor
        // follows this write order.
        dest.writeInt(topic_id);
        dest.writeString(title);
        dest.writeString(cover_image);
        // The string list is written as a count followed by each string. A null list is written as
        // -1, and createStringArrayList returns null for it.
        dest.writeStringList(apps);
    }

    protected ResourceToolTopicItem(Parcel in) {
        topic_id = in.readInt();
        title = in.readString();
        cover_image = in.readString();
        apps = in.createStringArrayList();
    }

    public static final Creator<ResourceToolTopicItem> CREATOR = new Creator<ResourceToolTopicItem>() {
        @Override
        public ResourceToolTopicItem createFromParcel(Parcel source) {
            return new ResourceToolTopicItem(source);
        }

        @Override
        public ResourceToolTopicItem[] newArray(int size) {
            return new ResourceToolTopicItem[size];
        }
    };
}
