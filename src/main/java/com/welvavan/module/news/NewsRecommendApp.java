/*
 * Carries a list of GameInfo entries on top of the BaseInfo fields so the whole object can pass
 * through an Android Parcel. writeToParcel writes the parent's fields and then the list, and the
 * Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻推荐的应用
 */
public class NewsRecommendApp extends BaseInfo {

    public List<GameInfo> gameapps = new ArrayList<GameInfo>();
    
    /**
     * Android calls createFromParcel and newArray; the two named helpers are reached only through
     * those overrides.
     */
    public static final Parcelable.Creator<NewsRecommendApp> CREATOR = new Parcelable.Creator<NewsRecommendApp>() {
        public NewsRecommendApp createRecommendApp(Parcel source) {
            return new NewsRecommendApp(source);
        }

        public NewsRecommendApp[] newRecommendAppArray(int size) {
            return new NewsRecommendApp[size];
        }

        @Override
        public NewsRecommendApp createFromParcel(Parcel source) {
            return createRecommendApp(source);
        }

        @Override
        public NewsRecommendApp[] newArray(int size) {
            return newRecommendAppArray(size);
        }
    };

    public NewsRecommendApp() {

    }

    protected NewsRecommendApp(Parcel in) {
        super(in);
        
        // If a null list was written, this yields null and replaces the empty list from the field
        // initializer.
        this.gameapps = in.createTypedArrayList(GameInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(gameapps);
    }

}
