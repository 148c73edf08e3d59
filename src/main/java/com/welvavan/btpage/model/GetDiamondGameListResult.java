/*
 * Parcelable result carrying a list of GameInfo and an image string on top of the BaseMoreInfo
 * state.
 */
package com.welvavan.btpage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.List;

public class GetDiamondGameListResult extends BaseMoreInfo {

    public static final Parcelable.Creator<GetDiamondGameListResult> CREATOR = new Parcelable.Creator<GetDiamondGameListResult>() {

        @Override
        public GetDiamondGameListResult createFromParcel(Parcel source) {
            return new GetDiamondGameListResult(source);
        }

        @Override
        public GetDiamondGameListResult[] newArray(int size) {
            return new GetDiamondGameListResult[size];
        }
    };

    public List<GameInfo> gameList;

    public String image;

    protected GetDiamondGameListResult(Parcel in) {
        // Reads mirror writeToParcel: superclass fields, then the list, then the string; a list
        // written as null reads back as null.
        super(in);
        this.gameList = in.createTypedArrayList(GameInfo.CREATOR);
        this.image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.gameList);
        dest.writeString(this.image);
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }
}
