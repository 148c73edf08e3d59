package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A guide article of a game.
 */
public class CourseInfo implements Parcelable {
    public long id;
    public String title;
    public long createtime;

    public CourseInfo() {
    }

    public CourseInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        createtime = json.optLong("createtime");
    }

    public String getTitle() {
        return title;
    }

    public long getCreatetime() {
        return createtime;
    }

    protected CourseInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        createtime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(createtime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel source) {
            return new CourseInfo(source);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };
}
