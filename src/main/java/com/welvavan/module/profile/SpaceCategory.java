/*
 * One category with a long id and a typeName, written to a Parcel as the id and then the name. The
 * protected constructor reads them back in that order. SpaceCategoryList carries these as a typed
 * list through CREATOR.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceCategory implements Parcelable
{
    public long id;
    public String typeName;

    public SpaceCategory()
    {
    }

    protected SpaceCategory(Parcel in)
    {
        id = in.readLong();
        typeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(id);
        dest.writeString(typeName);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<SpaceCategory> CREATOR = new Creator<SpaceCategory>() {
        @Override
        public SpaceCategory createFromParcel(Parcel in) {
            return new SpaceCategory(in);
        }

        @Override
        public SpaceCategory[] newArray(int size) {
            return new SpaceCategory[size];
        }
    };
}
