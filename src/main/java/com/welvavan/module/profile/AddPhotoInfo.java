/*
 * Adds a long photoId to the BaseInfo state and moves both through a Parcel. The base fields go
 * first and the id second, and CREATOR rebuilds objects through the constructor that reads them in
 * that order.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class AddPhotoInfo extends BaseInfo
{
    public long photoId;

    protected AddPhotoInfo(Parcel in)
    {
        super(in);
        // Must come after super(in), because the base fields come before the id in the Parcel.
        photoId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeLong(photoId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<AddPhotoInfo> CREATOR = new Parcelable.Creator<AddPhotoInfo>() {
        @Override
        public AddPhotoInfo createFromParcel(Parcel in) {
            return new AddPhotoInfo(in);
        }

        @Override
        public AddPhotoInfo[] newArray(int size) {
            return new AddPhotoInfo[size];
        }
    };
}
