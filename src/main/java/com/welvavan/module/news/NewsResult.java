/*
 * Holds a list of News items plus a long ts, placed in a Parcel after the BaseMoreInfo fields. The
 * Parcel constructor reads ts and then the list, matching the order writeToParcel writes them, so
 * swapping either side would misread the stream.
 */
package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;

/**
 * 新闻的结果
 */
public class NewsResult extends BaseMoreInfo {
    
    public ArrayList<News> list = new ArrayList<News>();
    public long ts;

    public NewsResult() {

    }

    protected NewsResult(Parcel in) {
        super(in);
        this.ts = in.readLong();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.list = in.createTypedArrayList(News.CREATOR);
    }

    public static final Parcelable.Creator<NewsResult> CREATOR = new Parcelable.Creator<NewsResult>() {
        public NewsResult createNewsResult(Parcel source) {
            return new NewsResult(source);
        }

        public NewsResult[] newNewsResultArray(int size) {
            return new NewsResult[size];
        }

        @Override
        public NewsResult createFromParcel(Parcel source) {
            return createNewsResult(source);
        }

        @Override
        public NewsResult[] newArray(int size) {
            return newNewsResultArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the constructor calls super(in) before it reads ts.
        super.writeToParcel(dest, flags);
        dest.writeLong(ts);
        dest.writeTypedList(list);
    }

}
