/*
 * Pairs a GameInfo with a short description string as a Parcelable. It has the same layout as
 * RecommendTool without the cover URL: nested GameInfo first, then the string.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.GameInfo;

public class ShortDescribe implements Parcelable {

    public ShortDescribe() {
    }

    public GameInfo appInfo;
    public String shortDescribe;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested GameInfo is written with its class name, so the constructor can read it back
        // with GameInfo's class loader before reading the string.
        dest.writeParcelable(this.appInfo, flags);
        dest.writeString(this.shortDescribe);
    }


    protected ShortDescribe(Parcel in) {
        this.appInfo = in.readParcelable(GameInfo.class.getClassLoader());
        this.shortDescribe = in.readString();
    }

    public static final Parcelable.Creator<ShortDescribe> CREATOR = new Parcelable.Creator<ShortDescribe>() {
        @Override
        public ShortDescribe createFromParcel(Parcel source) {
            return new ShortDescribe(source);
        }

        @Override
        public ShortDescribe[] newArray(int size) {
            return new ShortDescribe[size];
        }
    };
}
