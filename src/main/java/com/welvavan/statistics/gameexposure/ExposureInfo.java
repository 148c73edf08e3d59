/*
 * Identifies one exposure by app id and page path; two infos with the same pair are equal, which
 * lets sets drop duplicates, and the class can be carried in Android Parcels.
 */
package com.welvavan.statistics.gameexposure;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;

public class ExposureInfo implements Parcelable {

    public long appid;

    @NonNull
    public String pagePath;

    public ExposureInfo(long appid, @NonNull String pagePath) {
        Preconditions.checkNotNull(pagePath);
        this.appid = appid;
        this.pagePath = pagePath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ExposureInfo info = (ExposureInfo) obj;

        // Equality uses only these two fields, matching hashCode.
        return appid == info.appid && pagePath.equals(info.pagePath);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, then mixes in the path;
        // for example appid 5 gives 5 * 31 + pagePath.hashCode().
        return ((int) (appid ^ (appid >>> 32)) * 31) + pagePath.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel and the Parcel constructor, which read appid
        // first.
        dest.writeLong(this.appid);
        dest.writeString(this.pagePath);
    }

    public void readFromParcel(Parcel source) {
        this.appid = source.readLong();
        this.pagePath = source.readString();
    }

    public ExposureInfo() {
    }

    protected ExposureInfo(Parcel in) {
        this.appid = in.readLong();
        this.pagePath = in.readString();
    }

    @Override
    public String toString() {
        return "ExposureInfo{appid=" + appid + ", pagePath='" + pagePath + "'}";
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ExposureInfo> CREATOR = new Parcelable.Creator<ExposureInfo>() {
        @Override
        public ExposureInfo createFromParcel(Parcel source) {
            return new ExposureInfo(source);
        }

        @Override
        public ExposureInfo[] newArray(int size) {
            return new ExposureInfo[size];
        }
    };
}
