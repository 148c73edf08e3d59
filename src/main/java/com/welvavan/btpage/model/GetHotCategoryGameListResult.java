/*
 * Parcelable result holding one list of GameInfo after the BaseMoreInfo state, rebuilt through
 * CREATOR in the order writeToParcel uses.
 */
package com.welvavan.btpage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.List;

public class GetHotCategoryGameListResult extends BaseMoreInfo {

    public static final Parcelable.Creator<GetHotCategoryGameListResult> CREATOR = new Parcelable.Creator<GetHotCategoryGameListResult>() {

        @Override
        public GetHotCategoryGameListResult createFromParcel(Parcel source) {
            return new GetHotCategoryGameListResult(source);
        }

        @Override
        public GetHotCategoryGameListResult[] newArray(int size) {
            return new GetHotCategoryGameListResult[size];
        }
    };

    public List<GameInfo> gameList;

    protected GetHotCategoryGameListResult(Parcel in) {
        // Superclass state comes first, matching the super call that starts writeToParcel; a list
        // written as null reads back as null rather than empty.
        super(in);
        this.gameList = in.createTypedArrayList(GameInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.gameList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
