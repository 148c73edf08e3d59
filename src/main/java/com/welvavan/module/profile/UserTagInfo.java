/*
 * Carries a list of UserTagGroup entries on top of the BaseInfo state. writeToParcel writes the
 * base fields and then each group through UserTagGroup.writeToParcel. The Parcel constructor reads
 * the base fields and rebuilds the groups with UserTagGroup.CREATOR.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class UserTagInfo extends BaseInfo
{
    public List<UserTagGroup> list;

    public UserTagInfo()
    {
        list = new ArrayList<>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    protected UserTagInfo(Parcel in)
    {
        super(in);
        // A list written as null comes back as null here, not as the empty list the no-arg
        // constructor gives.
        list = in.createTypedArrayList(UserTagGroup.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<UserTagInfo> CREATOR = new Parcelable.Creator<UserTagInfo>()
    {
        @Override
        public UserTagInfo createFromParcel(Parcel in)
        {
            return new UserTagInfo(in);
        }

        @Override
        public UserTagInfo[] newArray(int size)
        {
            return new UserTagInfo[size];
        }
    };
}
