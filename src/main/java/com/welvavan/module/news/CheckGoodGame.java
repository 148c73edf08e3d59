/*
 * Carries one integer flag, isopen, alongside the fields inherited from BaseInfo, and moves it
 * across Android Parcels. writeToParcel lets the base class write its fields first and then
 * appends the int. The Parcel constructor reads back in that same order.
 */
package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class CheckGoodGame extends BaseInfo {

    public int isopen;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isopen);
    }

    public CheckGoodGame() {
    }

    protected CheckGoodGame(Parcel in) {
        super(in);
        // This read must come after super(in) has consumed the base fields; reading earlier would
        // take a base-class value as isopen.
        this.isopen = in.readInt();
    }

    public static final Parcelable.Creator<CheckGoodGame> CREATOR = new Parcelable.Creator<CheckGoodGame>() {
        @Override
        public CheckGoodGame createFromParcel(Parcel source) {
            return new CheckGoodGame(source);
        }

        @Override
        public CheckGoodGame[] newArray(int size) {
            return new CheckGoodGame[size];
        }
    };
}
