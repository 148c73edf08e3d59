/*
 * Bundles a GameInfo with a short description and a cover image URL as a Parcelable.
 * RecommendToolListInfo rebuilds its list items through this CREATOR. The fields are public and
 * start null with the no-arg constructor.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.GameInfo;

public class RecommendTool implements Parcelable {

    public RecommendTool() {
    }

    public GameInfo appInfo;
    public String shortDescribe;
    public String coverImageUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores GameInfo's class name with it, so the constructor can resolve the
        // CREATOR through GameInfo's class loader. The two strings follow in the order they are
        // read.
        dest.writeParcelable(this.appInfo, flags);
        dest.writeString(this.shortDescribe);
        dest.writeString(this.coverImageUrl);
    }


    protected RecommendTool(Parcel in) {
        this.appInfo = in.readParcelable(GameInfo.class.getClassLoader());
        this.shortDescribe = in.readString();
        this.coverImageUrl = in.readString();
    }

    public static final Parcelable.Creator<RecommendTool> CREATOR = new Parcelable.Creator<RecommendTool>() {
        @Override
        public RecommendTool createFromParcel(Parcel source) {
            return new RecommendTool(source);
        }

        @Override
        public RecommendTool[] newArray(int size) {
            return new RecommendTool[size];
        }
    };
}
