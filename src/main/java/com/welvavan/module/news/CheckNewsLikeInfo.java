/*
 * Holds the favorited flag from a news favorite check on top of the BaseInfo fields, and turns it
 * into a boolean through isFavorite. Parceling writes the base fields first, then favorited, and
 * reads them back in the same order.
 */
package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class CheckNewsLikeInfo extends BaseInfo {

    public int favorited;

    /**
     * 是否收藏
     */
    public boolean isFavorite() {
        // Both conditions must hold. When isSucc() is false the result is false even if favorited
        // is 1, and any value other than exactly 1 (for example 0 or 2) also counts as not
        // favorited.
        return isSucc() && favorited == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.favorited);
    }

    public CheckNewsLikeInfo() {
    }

    protected CheckNewsLikeInfo(Parcel in) {
        super(in);
        this.favorited = in.readInt();
    }

    public static final Parcelable.Creator<CheckNewsLikeInfo> CREATOR = new Parcelable.Creator<CheckNewsLikeInfo>() {
        @Override
        public CheckNewsLikeInfo createFromParcel(Parcel source) {
            return new CheckNewsLikeInfo(source);
        }

        @Override
        public CheckNewsLikeInfo[] newArray(int size) {
            return new CheckNewsLikeInfo[size];
        }
    };
}
