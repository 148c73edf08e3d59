/*
 * Wraps one CashInfo on top of BaseInfo and carries it through an Android Parcel.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class CashInfoBean extends BaseInfo
{
    public CashInfo cashInfo;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeParcelable records the CashInfo's class along with its fields, so the reader below
        // can rebuild it, or return null if none was set.
        dest.writeParcelable(this.cashInfo, flags);
    }

    protected CashInfoBean(Parcel in)
    {
        this.cashInfo = in.readParcelable(CashInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CashInfoBean> CREATOR = new Parcelable.Creator<CashInfoBean>()
    {
        @Override
        public CashInfoBean createFromParcel(Parcel source)
        {
            return new CashInfoBean(source);
        }

        @Override
        public CashInfoBean[] newArray(int size)
        {
            return new CashInfoBean[size];
        }
    };
}
