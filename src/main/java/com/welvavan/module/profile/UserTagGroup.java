/*
 * Groups UserTagItem entries under an int fid and a title. It is the element type of the list in
 * UserTagInfo, which rebuilds each group through CREATOR.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心标签分组
 */
public class UserTagGroup implements Parcelable
{
    /**
     * Set to an empty list at its declaration, so a group built by the Parcel constructor also has
     * a non-null list.
     */
    public List<UserTagItem> userTagInfos = new ArrayList<>();
    public int fid;
    public String title;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    protected UserTagGroup(Parcel in)
    {
    }

    public static final Creator<UserTagGroup> CREATOR = new Creator<UserTagGroup>()
    {
        @Override
        public UserTagGroup createFromParcel(Parcel in)
        {
            return new UserTagGroup(in);
        }

        @Override
        public UserTagGroup[] newArray(int size)
        {
            return new UserTagGroup[size];
        }
    };
}
