/*
 * Holds a list of FriendshipInfo entries on top of the BaseMoreInfo state. The base part is
 * written first and then the list, with each element written by FriendshipInfo.writeToParcel. The
 * Parcel constructor reads them back in that order.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class Friendships extends BaseMoreInfo implements Parcelable
{
    public List<FriendshipInfo> friendships;

    public Friendships()
    {
        super();
        friendships = new ArrayList<FriendshipInfo>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(friendships);
    }

    protected Friendships(Parcel in)
    {
        super(in);
        // A typed list stores no class names, so it must be read with FriendshipInfo.CREATOR. A
        // list written as null comes back as null, not as an empty list.
        friendships = in.createTypedArrayList(FriendshipInfo.CREATOR);
    }

    public static final Creator<Friendships> CREATOR = new Creator<Friendships>()
    {
        @Override
        public Friendships createFromParcel(Parcel in)
        {
            return new Friendships(in);
        }

        @Override
        public Friendships[] newArray(int size)
        {
            return new Friendships[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }
}
