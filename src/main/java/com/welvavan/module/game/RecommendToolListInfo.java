/*
 * Parcelable list of RecommendTool items built on BaseMoreInfo: base fields travel first, then the
 * list. With the no-arg constructor toolList stays null, unlike the empty lists in
 * LatestToolListInfo and ResourceListInfo, so readers must check it.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

public class RecommendToolListInfo extends BaseMoreInfo {
    public List<RecommendTool> toolList;
    public RecommendToolListInfo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList stores the count and each item without class names, so the reader must
        // name the element CREATOR, as the constructor does with RecommendTool.CREATOR.
        dest.writeTypedList(this.toolList);
    }

    protected RecommendToolListInfo(Parcel in) {
        super(in);
        this.toolList = in.createTypedArrayList(RecommendTool.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RecommendToolListInfo> CREATOR = new Parcelable.Creator<RecommendToolListInfo>() {
        @Override
        public RecommendToolListInfo createFromParcel(Parcel source) {
            return new RecommendToolListInfo(source);
        }

        @Override
        public RecommendToolListInfo[] newArray(int size) {
            return new RecommendToolListInfo[size];
        }
    };
}
