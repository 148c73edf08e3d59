/*
 * Holds a code string and an int type, set together by the public constructor, and passes them
 * through an Android Parcel.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

public class CashInfo implements Parcelable
{
    public String code;
    public int cashType;

    /**
     * The parameter names differ from the fields: giftCode lands in code and giftType in cashType.
     */
    public CashInfo(String giftCode, int giftType)
    {
        this.code = giftCode;
        this.cashType = giftType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Code goes first, then type; the Parcel constructor reads them back in that order.
        dest.writeString(this.code);
        dest.writeInt(this.cashType);
    }

    protected CashInfo(Parcel in)
    {
        this.code = in.readString();
        this.cashType = in.readInt();
    }

    public static final Parcelable.Creator<CashInfo> CREATOR = new Parcelable.Creator<CashInfo>()
    {
        @Override
        public CashInfo createFromParcel(Parcel source)
        {
            return new CashInfo(source);
        }

        @Override
        public CashInfo[] newArray(int size)
        {
            return new CashInfo[size];
        }
    };
}
