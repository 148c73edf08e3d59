/*
 * Pairs a user with a createTime and an int friendship value, and writes them to a Parcel as long,
 * user, then int. The Parcel constructor reads them back in the same order. Friendships and
 * UserSearchInfo write this class as list elements and rebuild it through CREATOR.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;

public class FriendshipInfo implements Parcelable
{

    public static final int STATE_NO_SUBSCRIPTION_HIM = 0;
    public static final int STATE_NO_SUBSCRIPTION_YOU = 1;
    public static final int STATE_FRIENDSHIP = 2;
    public static final int STATE_STRANGER = 3;

    public long createTime;
    public UserBaseInfo user;
    public int friendship;

    public FriendshipInfo()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(createTime);
        // writeParcelable stores the class name before the user's data, which is why the reader
        // passes UserBaseInfo's class loader. A null user is read back as null.
        dest.writeParcelable(user, flags);
        dest.writeInt(friendship);
    }

    protected FriendshipInfo(Parcel in)
    {
        createTime = in.readLong();
        user = in.readParcelable(UserBaseInfo.class.getClassLoader());
        friendship = in.readInt();
    }

    public static final Creator<FriendshipInfo> CREATOR = new Creator<FriendshipInfo>()
    {
        @Override
        public FriendshipInfo createFromParcel(Parcel in)
        {
            return new FriendshipInfo(in);
        }

        @Override
        public FriendshipInfo[] newArray(int size)
        {
            return new FriendshipInfo[size];
        }
    };
}
