/*
 * Holds the News items for one position, writing position first and then the typed News list, and
 * reading them back in that same order.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.news.News;

import java.util.ArrayList;

public class NewsRecommendList implements Parcelable {

    public int position;
    public ArrayList<News> listOnPosition = new ArrayList<News>();

    public NewsRecommendList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeTypedList(listOnPosition);
    }

    public static final Creator<NewsRecommendList> CREATOR = new Creator<NewsRecommendList>() {
        public NewsRecommendList createFromParcel(Parcel source) {
            return new NewsRecommendList(source);
        }

        public NewsRecommendList[] newArray(int size) {
            return new NewsRecommendList[size];
        }
    };

    protected NewsRecommendList(Parcel in) {
        this.position = in.readInt();
        // Built with News.CREATOR, so each element must have been written by writeTypedList as a
        // News; a null list written earlier gives null here.
        this.listOnPosition = in.createTypedArrayList(News.CREATOR);
    }
}
