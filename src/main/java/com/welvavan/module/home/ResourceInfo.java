/*
 * Bundles a list of game entries, a list of game ad posts and a news recommendation, and makes the
 * bundle Parcelable. The parcel constructor must read fields in the same order writeToParcel
 * writes them, after the superclass's own fields.
 */
package com.welvavan.module.home;

import android.os.Parcel;

import com.welvavan.data.game.GameAdvPost;
import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class ResourceInfo extends BaseMoreInfo {

    public List<GameInfo> gameapps;
    public List<GameAdvPost> postList;

    public NewsRecommend newsRecommend;

    /**
     * Both lists start empty so callers can add items without null checks, while newsRecommend
     * stays null until set.
     */
    public ResourceInfo() {
        gameapps = new ArrayList<>();
        postList = new ArrayList<>();
    }

    /**
     * Reads superclass state, gameapps, postList, then newsRecommend; changing this order
     * misaligns every later field.
     */
    protected ResourceInfo(Parcel in) {
        super(in);
        gameapps = in.createTypedArrayList(GameInfo.CREATOR);
        postList = in.createTypedArrayList(GameAdvPost.CREATOR);
        // A null recommendation written by writeParcelable comes back as null here.
        newsRecommend = in.readParcelable(NewsRecommend.class.getClassLoader());
    }

    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel in) {
            return new ResourceInfo(in);
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ResourceInfo{" +
                "gameapps=" + gameapps +
                ", postList=" + postList +
                ", newsRecommend=" + newsRecommend +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.gameapps);
        dest.writeTypedList(this.postList);
        dest.writeParcelable(this.newsRecommend, flags);
    }
}
