/*
 * Holds a list of ExchangeRecord entries and a tips string on top of the BaseMoreInfo state, and
 * moves them through a Parcel. writeToParcel writes the base part, then the list, then tips. The
 * Parcel constructor reads them back in that same order, so the two methods must be changed
 * together.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.profile.giftconversion.ExchangeRecord;
import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;

public class ExchangeRecordInfo extends BaseMoreInfo
{
    public ArrayList<ExchangeRecord> userCashList;
    public String tips;

    public ExchangeRecordInfo ()
    {
        userCashList = new ArrayList<ExchangeRecord>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeList(userCashList);
        dest.writeString(tips);
    }

    protected ExchangeRecordInfo(Parcel in)
    {
        super(in);
        userCashList = new ArrayList<ExchangeRecord>();
        // readList adds to the list it is given, so a fresh list is made first. The ExchangeRecord
        // class loader lets each element's stored class be found.
        in.readList(userCashList, ExchangeRecord.class.getClassLoader());
        tips = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<ExchangeRecordInfo> CREATOR = new Parcelable.Creator<ExchangeRecordInfo>()
    {
        @Override
        public ExchangeRecordInfo createFromParcel(Parcel in)
        {
            return new ExchangeRecordInfo(in);
        }

        @Override
        public ExchangeRecordInfo[] newArray(int size)
        {
            return new ExchangeRecordInfo[size];
        }
    };
}
