/*
 * Carries a response saying whether an app is marked as a favorite and moves it through an Android
 * Parcel. The base fields are written and read first through super, then the single int flag, and
 * isFavorite combines the base success check with that flag.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class CheckGameLikeInfo extends BaseInfo {

    public static final Parcelable.Creator<CheckGameLikeInfo> CREATOR = new Parcelable.Creator<CheckGameLikeInfo>() {
        public CheckGameLikeInfo createFromParcel(Parcel source) {
            return new CheckGameLikeInfo(source);
        }

        public CheckGameLikeInfo[] newArray(int size) {
            return new CheckGameLikeInfo[size];
        }
    };

    int appfavorte;

    /**
     * Reports true only when the base response succeeded and the flag is exactly 1: appfavorte 1
     * with isSucc false gives false, and appfavorte 2 gives false as well.
     */
    public boolean isFavorite() {
        return isSucc() && (1 == appfavorte);
    }

    public CheckGameLikeInfo() {
    }

    protected CheckGameLikeInfo(Parcel source) {
        super(source);
        appfavorte = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(appfavorte);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
