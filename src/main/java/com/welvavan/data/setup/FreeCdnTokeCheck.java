package com.welvavan.data.setup;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * Answer of the free-traffic token check: valid is 1 while the stored token still works.
 */
public class FreeCdnTokeCheck extends BaseInfo {
    public int valid;

    public FreeCdnTokeCheck() {
    }

    public boolean isValid() {
        return valid == 1;
    }

    protected FreeCdnTokeCheck(Parcel in) {
        super(in);
        valid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(valid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FreeCdnTokeCheck> CREATOR = new Creator<FreeCdnTokeCheck>() {
        @Override
        public FreeCdnTokeCheck createFromParcel(Parcel source) {
            return new FreeCdnTokeCheck(source);
        }

        @Override
        public FreeCdnTokeCheck[] newArray(int size) {
            return new FreeCdnTokeCheck[size];
        }
    };
}
