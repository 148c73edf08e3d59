/*
 * Response that adds an isMatch flag to BaseInfo's fields, and isKeyMatch is true only for the
 * value 1. It is Parcelable, with the BaseInfo part first and isMatch last.
 */
package com.welvavan.cooperationproducer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class DSPResourceSearchKeyMatch extends BaseInfo {
    /**
     * 是否相关度命中： 0 未命中, 1 命中
     */
    public int isMatch;


    public DSPResourceSearchKeyMatch() {
    }

    public boolean isKeyMatch() {
        // 0, 2 or any other value gives false.
        return isMatch == 1;
    }

    /**
     * Reads BaseInfo's fields first, in writeToParcel's order, then isMatch.
     */
    public void readFromParcel(Parcel parcel) {
        status = parcel.readInt();
        msg = parcel.readString();
        title = parcel.readString();
        code = parcel.readInt();
        keepEditor = parcel.readInt();
        isMatch = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must be written before isMatch, because the Parcel constructor calls
        // super(in) first and then reads isMatch; swapping either side shifts every value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isMatch);
    }

    protected DSPResourceSearchKeyMatch(Parcel in) {
        super(in);
        this.isMatch = in.readInt();
    }

    public static final Creator<DSPResourceSearchKeyMatch> CREATOR = new Creator<DSPResourceSearchKeyMatch>() {
        @Override
        public DSPResourceSearchKeyMatch createFromParcel(Parcel in) {
            return new DSPResourceSearchKeyMatch(in);
        }

        @Override
        public DSPResourceSearchKeyMatch[] newArray(int size) {
            return new DSPResourceSearchKeyMatch[size];
        }
    };
}
