/*
 * Bundles one SignInRanking held in userDaren with a list of SignInRanking rows on top of
 * BaseMoreInfo's fields. Writing puts the superclass state first, then userDaren, then the list,
 * and the protected Parcel constructor reads them back in that order through super(in).
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

public class SignInRankingInfo extends BaseMoreInfo {
    public SignInRanking userDaren;
    public List<SignInRanking> sign;

    public SignInRankingInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(userDaren, flags);
        dest.writeTypedList(sign);
    }

    protected SignInRankingInfo(Parcel in) {
        super(in);
        userDaren = in.readParcelable(SignInRanking.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so sign can be null
        // here, unlike a list that was sent empty.
        sign = in.createTypedArrayList(SignInRanking.CREATOR);
    }

    public static final Parcelable.Creator<SignInRankingInfo> CREATOR = new Parcelable.Creator<SignInRankingInfo>() {
        @Override
        public SignInRankingInfo createFromParcel(Parcel in) {
            return new SignInRankingInfo(in);
        }

        @Override
        public SignInRankingInfo[] newArray(int size) {
            return new SignInRankingInfo[size];
        }
    };
}
