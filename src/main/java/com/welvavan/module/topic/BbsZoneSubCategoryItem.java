package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.category.TopicCategory;

/**
 * A board of a zone, with its counts and whether the user follows it (isSubscribe 1).
 */
public class BbsZoneSubCategoryItem implements Parcelable {
    public long categoryID;
    public String title;
    public String icon;
    public int isSubscribe;
    public long postCount;
    public long viewCount;

    public BbsZoneSubCategoryItem() {
    }

    /**
     * The board as a TopicCategory.
     */
    public TopicCategory convert() {
        TopicCategory category = new TopicCategory();
        category.categoryID = categoryID;
        category.title = title;
        category.icon = icon;
        category.isSubscribe = isSubscribe;
        category.postCount = (int) Math.min(Integer.MAX_VALUE, postCount);
        category.viewCount = (int) Math.min(Integer.MAX_VALUE, viewCount);
        return category;
    }

    protected BbsZoneSubCategoryItem(Parcel in) {
        categoryID = in.readLong();
        title = in.readString();
        icon = in.readString();
        isSubscribe = in.readInt();
        postCount = in.readLong();
        viewCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(categoryID);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeInt(isSubscribe);
        dest.writeLong(postCount);
        dest.writeLong(viewCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BbsZoneSubCategoryItem> CREATOR = new Creator<BbsZoneSubCategoryItem>() {
        @Override
        public BbsZoneSubCategoryItem createFromParcel(Parcel source) {
            return new BbsZoneSubCategoryItem(source);
        }

        @Override
        public BbsZoneSubCategoryItem[] newArray(int size) {
            return new BbsZoneSubCategoryItem[size];
        }
    };
}
