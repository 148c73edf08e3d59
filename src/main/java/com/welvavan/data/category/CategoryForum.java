package com.welvavan.data.category;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A forum group in the forum list: its boards are opened by id.
 */
public class CategoryForum implements Parcelable {
    public long id;
    public String title;
    public String icon;
    public String description;
    public int categorycount;

    public CategoryForum() {
    }

    public CategoryForum(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        icon = json.optString("icon");
        description = json.optString("description");
        categorycount = json.optInt("categorycount");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public int getCategorycount() {
        return categorycount;
    }

    protected CategoryForum(Parcel in) {
        id = in.readLong();
        title = in.readString();
        icon = in.readString();
        description = in.readString();
        categorycount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeInt(categorycount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryForum> CREATOR = new Creator<CategoryForum>() {
        @Override
        public CategoryForum createFromParcel(Parcel source) {
            return new CategoryForum(source);
        }

        @Override
        public CategoryForum[] newArray(int size) {
            return new CategoryForum[size];
        }
    };
}
