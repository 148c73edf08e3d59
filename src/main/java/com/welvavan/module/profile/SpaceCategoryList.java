/*
 * Wraps a list of SpaceCategory items together with the BaseInfo state for passing through a
 * Parcel. Base fields come first and the list second, on both write and read.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class SpaceCategoryList extends BaseInfo
{
    public List<SpaceCategory> list;

    /**
     * Leaves list null. writeTypedList then writes a null marker and createTypedArrayList on the
     * reading side returns null, so callers must handle a null list.
     */
    public SpaceCategoryList()
    {
    }

    protected SpaceCategoryList(Parcel in)
    {
        super(in);
        list = in.createTypedArrayList(SpaceCategory.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<SpaceCategoryList> CREATOR = new Parcelable.Creator<SpaceCategoryList>() {
        @Override
        public SpaceCategoryList createFromParcel(Parcel in) {
            return new SpaceCategoryList(in);
        }

        @Override
        public SpaceCategoryList[] newArray(int size) {
            return new SpaceCategoryList[size];
        }
    };
}
