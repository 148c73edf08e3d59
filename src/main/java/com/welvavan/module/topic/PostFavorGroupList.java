/*
 * Carries a list of favorites groups through a Parcel after the paging data of BaseMoreInfo.
 */
package com.welvavan.module.topic;

import android.os.Parcel;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

public class PostFavorGroupList extends BaseMoreInfo {
    public List<PostFavorGroupInfo> postFavoriteInfos;

    /**
     * Leaves postFavoriteInfos null. writeTypedList accepts a null list and createTypedArrayList
     * then gives null back, so a null list stays null across a Parcel.
     */
    public PostFavorGroupList() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.postFavoriteInfos);
    }

    protected PostFavorGroupList(Parcel in) {
        super(in);
        // The list is built with PostFavorGroupInfo.CREATOR right after the base data, matching
        // writeToParcel.
        this.postFavoriteInfos = in.createTypedArrayList(PostFavorGroupInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 收藏
     */


    public static final Creator<PostFavorGroupList> CREATOR = new Creator<PostFavorGroupList>() {
        @Override
        public PostFavorGroupList createFromParcel(Parcel source) {
            return new PostFavorGroupList(source);
        }

        @Override
        public PostFavorGroupList[] newArray(int size) {
            return new PostFavorGroupList[size];
        }
    };


}
