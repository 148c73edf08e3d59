/*
 * One segment's address set: five numbered urls and a free CDN url, plus speed and encoded
 * integers. contains tests a given url against all six addresses. isCdnBackupsEmpty is true only
 * when CollectionUtils counts every one of them as empty. writeToParcel and the Parcel constructor
 * pass the eight fields in the same order.
 */
package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;

public class CdnSegmentUrl implements Parcelable {
    public int speed;
    public int encoded;

    public String url0;
    public String url1;
    public String url2;
    public String url3;
    public String url4;

    public String freeCdnUrl;

    public CdnSegmentUrl() {
    }

    public boolean contains(String url) {
        // A null query returns false at once, whatever the fields hold.
        if (url == null) {
            return false;
        }
        // Stops at the first match: a url equal to url3 returns true without testing url4 or
        // freeCdnUrl.
        return CollectionUtils.equalsNullSafe(url, url0) ||
            CollectionUtils.equalsNullSafe(url, url1) ||
            CollectionUtils.equalsNullSafe(url, url2) ||
            CollectionUtils.equalsNullSafe(url, url3) ||
            CollectionUtils.equalsNullSafe(url, url4) ||
            CollectionUtils.equalsNullSafe(url, freeCdnUrl);
    }

    /**
     * Covers all six address fields, url0 and freeCdnUrl included, so a single non-empty one makes
     * the result false.
     */
    public boolean isCdnBackupsEmpty() {
        return CollectionUtils.isEmptyString(url0) &&
                CollectionUtils.isEmptyString(url1) &&
                CollectionUtils.isEmptyString(url2) &&
                CollectionUtils.isEmptyString(url3) &&
                CollectionUtils.isEmptyString(url4) &&
                CollectionUtils.isEmptyString(freeCdnUrl);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: speed, encoded, url0 to url4, freeCdnUrl; the Parcel constructor must read the
        // same sequence.
        dest.writeInt(speed);
        dest.writeInt(encoded);
        dest.writeString(url0);
        dest.writeString(url1);
        dest.writeString(url2);
        dest.writeString(url3);
        dest.writeString(url4);
        dest.writeString(freeCdnUrl);
    }

    protected CdnSegmentUrl(Parcel in) {
        speed = in.readInt();
        encoded = in.readInt();
        url0 = in.readString();
        url1 = in.readString();
        url2 = in.readString();
        url3 = in.readString();
        url4 = in.readString();
        freeCdnUrl = in.readString();
    }

    public static final Creator<CdnSegmentUrl> CREATOR =
            new Creator<CdnSegmentUrl>() {
                @Override
                public CdnSegmentUrl createFromParcel(Parcel source) {
                    return new CdnSegmentUrl(source);
                }

                @Override
                public CdnSegmentUrl[] newArray(int size) {
                    return new CdnSegmentUrl[size];
                }
            };
}
