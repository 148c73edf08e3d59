package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A news article as lists show it: title, covers (coverType names their layout, e.g. pic-1, pic-3, video-2), counts and publish time.
 */
public class News implements Parcelable {
    public long infoId;
    public String title;
    public List<String> covers = new ArrayList<>();
    public String coverType;
    public int imgCount;
    public int cmtCount;
    public long publishTime;

    public News() {
    }

    protected News(Parcel in) {
        infoId = in.readLong();
        title = in.readString();
        covers = in.createStringArrayList();
        coverType = in.readString();
        imgCount = in.readInt();
        cmtCount = in.readInt();
        publishTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(infoId);
        dest.writeString(title);
        dest.writeStringList(covers);
        dest.writeString(coverType);
        dest.writeInt(imgCount);
        dest.writeInt(cmtCount);
        dest.writeLong(publishTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
