/*
 * Wraps a list of NewsRecommendList groups and carries it through a Parcel as a single typed list,
 * rebuilding each element with NewsRecommendList.CREATOR.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewsRecommend implements Parcelable {

    public ArrayList<NewsRecommendList> list = new ArrayList<NewsRecommendList>();

    public NewsRecommend() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    public static final Creator<NewsRecommend> CREATOR = new Creator<NewsRecommend>() {
        public NewsRecommend createFromParcel(Parcel source) {
            return new NewsRecommend(source);
        }

        public NewsRecommend[] newArray(int size) {
            return new NewsRecommend[size];
        }
    };

    protected NewsRecommend(Parcel in) {
        // The list from the field initializer is replaced here; if null was written, list becomes
        // null.
        this.list = in.createTypedArrayList(NewsRecommendList.CREATOR);
    }
}
