/*
 * Extends BaseInfo with one public string, freeSign. writeToParcel emits it after the superclass
 * fields, and the Parcel constructor reads it back in that same order.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class FreeCdnActivate extends BaseInfo {
    public String freeSign;

    public FreeCdnActivate() {
    }

    public void readFromParcel(Parcel in) {
        freeSign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(freeSign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Calls super(in) first because writeToParcel emits the BaseInfo part before freeSign.
     */
    protected FreeCdnActivate(Parcel in) {
        super(in);
        freeSign = in.readString();
    }

    public static final Parcelable.Creator<FreeCdnActivate> CREATOR = new Parcelable.Creator<FreeCdnActivate>() {
        @Override
        public FreeCdnActivate createFromParcel(Parcel source) {
            return new FreeCdnActivate(source);
        }

        @Override
        public FreeCdnActivate[] newArray(int size) {
            return new FreeCdnActivate[size];
        }
    };
}
