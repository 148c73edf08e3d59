/*
 * Wraps a single address string on top of the BaseInfo fields so it can pass through an Android
 * Parcel. Fields are written parent first and then address, and the Parcel constructor reads them
 * in that same order.
 */
package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * 分享新闻的地址
 */
public class NewsShareAddress extends BaseInfo {

    public String address;

    public NewsShareAddress() {

    }

    protected NewsShareAddress(Parcel in) {
        super(in);
        // readString returns null when a null address was written, so address may be null after
        // reading.
        this.address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.address);
    }

    /**
     * Android uses this to rebuild instances; the named helpers are called only from the two
     * overrides.
     */
    public static final Parcelable.Creator<NewsShareAddress> CREATOR = new Parcelable.Creator<NewsShareAddress>() {
        public NewsShareAddress createNewsShareAddress(Parcel source) {
            return new NewsShareAddress(source);
        }

        public NewsShareAddress[] newNewsShareAddressArray(int size) {
            return new NewsShareAddress[size];
        }

        @Override
        public NewsShareAddress createFromParcel(Parcel source) {
            return createNewsShareAddress(source);
        }

        @Override
        public NewsShareAddress[] newArray(int size) {
            return newNewsShareAddressArray(size);
        }
    };

}
