/*
 * Holds search results as FriendshipInfo entries on top of the BaseMoreInfo state. The base part
 * goes into the Parcel first and then the typed list, and the Parcel constructor reads them back
 * in that order.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class UserSearchInfo extends BaseMoreInfo implements Parcelable
{
    /**
     * Sets an empty list here because the field declared below has no initializer, so callers can
     * add to users without a null check.
     */
    public UserSearchInfo()
    {
        users = new ArrayList<FriendshipInfo>();
    }

    public List<FriendshipInfo> users;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(users);
    }

    protected UserSearchInfo(Parcel in)
    {
        super(in);
        users = in.createTypedArrayList(FriendshipInfo.CREATOR);
    }

    public static final Creator<UserSearchInfo> CREATOR = new Creator<UserSearchInfo>()
    {
        @Override
        public UserSearchInfo createFromParcel(Parcel in)
        {
            return new UserSearchInfo(in);
        }

        @Override
        public UserSearchInfo[] newArray(int size)
        {
            return new UserSearchInfo[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }
}
