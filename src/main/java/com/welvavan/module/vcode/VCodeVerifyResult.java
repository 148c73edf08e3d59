/*
 * Parcelable reply of the verify request that keeps only the fields of BaseInfo and narrows what
 * counts as success.
 */
package com.welvavan.module.vcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * 验证返回结果
 */

public class VCodeVerifyResult extends BaseInfo implements Parcelable
{
    protected VCodeVerifyResult(Parcel in)
    {
        super(in);
    }

    public VCodeVerifyResult()
    {
    }

    @Override
    public boolean isSucc()
    {
        // A reply the base class accepts is still rejected when code is 104, so VCodeModule
        // reports such a verify as failed while forwarding the server's msg.
        if (super.isSucc() && this.code != 104) {
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<VCodeVerifyResult> CREATOR = new Creator<VCodeVerifyResult>()
    {
        @Override
        public VCodeVerifyResult createFromParcel(Parcel in)
        {
            return new VCodeVerifyResult(in);
        }

        @Override
        public VCodeVerifyResult[] newArray(int size)
        {
            return new VCodeVerifyResult[size];
        }
    };
}
