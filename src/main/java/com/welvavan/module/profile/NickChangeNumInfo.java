/*
 * Adds an int count to the BaseInfo state and writes it to the Parcel after the base fields, in
 * the same order on write and read.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class NickChangeNumInfo extends BaseInfo implements Parcelable
{
    public int count;

    public NickChangeNumInfo(Parcel in)
    {
        super(in);
        count = in.readInt();
    }

    public static final Creator<NickChangeNumInfo> CREATOR = new Creator<NickChangeNumInfo>()
    {
        @Override
        public NickChangeNumInfo createFromParcel(Parcel in)
        {
            return new NickChangeNumInfo(in);
        }

        @Override
        public NickChangeNumInfo[] newArray(int size)
        {
            return new NickChangeNumInfo[size];
        }
    };

    /**
     * True only when isSucc() holds and count is 0. With a count of 1 it is false even when
     * isSucc() is true.
     */
    public boolean isFree()
    {
        return isSucc() && count == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
    }
}
