/*
 * Represents one category entry, a numeric id with a display name, that can be sent as a Parcel.
 * Identity rests on the id alone. A factory builds the special search entry.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatTitleItem implements Parcelable {
    public int categoryId;
    public String categoryName;

    public ChatTitleItem() {

    }

    private ChatTitleItem(Parcel in) {
        categoryId = in.readInt();
        categoryName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
    }

    public static final Parcelable.Creator<ChatTitleItem> CREATOR = new Parcelable.Creator<ChatTitleItem>() {
        @Override
        public ChatTitleItem createFromParcel(Parcel in) {
            return new ChatTitleItem(in);
        }

        @Override
        public ChatTitleItem[] newArray(int size) {
            return new ChatTitleItem[size];
        }
    };

    /**
     * Only categoryId is compared, so two items with the same id but different names are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatTitleItem that = (ChatTitleItem) o;

        if (categoryId != that.categoryId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return categoryId;
    }

    /**
     * Builds the search entry with id -1. Because equals and hashCode use only categoryId, it
     * matches any other item carrying -1 whatever its name, for example in List.contains or a
     * HashSet.
     */
    public static ChatTitleItem createSearchItem() {
        ChatTitleItem searchItem = new ChatTitleItem();
        searchItem.categoryId = -1;
        searchItem.categoryName = "搜索";

        return searchItem;
    }
}
