/*
 * Carries password-flow data between Android components as a Parcelable. writeToParcel appends
 * isNext, qqinfo, countTime, sendType and findType after the BaseInfo fields, and the Parcel
 * constructor reads them back in the same order.
 */
package com.welvavan.module.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.QQInfo;
import com.welvavan.module.BaseInfo;

public class PwdInfo extends BaseInfo {
    public static final Parcelable.Creator<PwdInfo> CREATOR = new Parcelable.Creator<PwdInfo>() {
        @Override
        public PwdInfo createFromParcel(Parcel source) {
            return new PwdInfo(source);
        }

        @Override
        public PwdInfo[] newArray(int size) {
            return new PwdInfo[size];
        }
    };
    public int isNext;
    public QQInfo qqinfo;
    public int countTime;

    /**
     * #sendType 1 - 表示发送语音验证码
     */
    public int sendType;
    public int findType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isNext);
        dest.writeParcelable(this.qqinfo, 0);
        dest.writeInt(this.countTime);
        dest.writeInt(this.sendType);
        dest.writeInt(this.findType);
    }

    public PwdInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A new field must be added at
     * the same position in both, or every later read gets the wrong value.
     */
    protected PwdInfo(Parcel in) {
        super(in);
        this.isNext = in.readInt();
        this.qqinfo = in.readParcelable(QQInfo.class.getClassLoader());
        this.countTime = in.readInt();
        this.sendType = in.readInt();
        this.findType = in.readInt();
    }

    /**
     * Any sendType other than 1, including the default 0, returns false.
     */
    public boolean isVoiceVcode() {
        return this.sendType == 1;
    }
}
