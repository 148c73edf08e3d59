/*
 * Parcelable reply of the send request that adds a send flag and countTime to the fields of
 * BaseInfo, written to and read from a Parcel in the same order.
 */
package com.welvavan.module.vcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * 验证码发送后返回的结果
 */

public class VCodeResult extends BaseInfo implements Parcelable
{
    private int isSend;
    public int countTime;

    protected VCodeResult(Parcel in)
    {
        super(in);

        isSend = in.readInt();
        countTime = in.readInt();
    }

    public VCodeResult()
    {
    }

    public boolean sendSucceed()
    {
        // Only the exact value 1 counts as sent; 0 or any other number gives false.
        return isSend == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields come first, then isSend, then countTime; the Parcel constructor reads them
        // in this order, so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeInt(isSend);
        dest.writeInt(countTime);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<VCodeResult> CREATOR = new Creator<VCodeResult>()
    {
        @Override
        public VCodeResult createFromParcel(Parcel in)
        {
            return new VCodeResult(in);
        }

        @Override
        public VCodeResult[] newArray(int size)
        {
            return new VCodeResult[size];
        }
    };
}
