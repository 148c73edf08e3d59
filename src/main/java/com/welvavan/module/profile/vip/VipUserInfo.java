/*
 * Holds the VIP account profile returned by the profile request: identity, display data, phone,
 * real-name flag, level and growth value. It extends BaseInfo, so the same object also carries the
 * response's success flag and message, which VipApi reads. Parcel support writes the superclass
 * first and then the fields in a fixed order, which the Parcel constructor must mirror.
 */
package com.welvavan.module.profile.vip;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class VipUserInfo
        extends BaseInfo
{

    public long id;
    public String avatar;
    public String nickName;
    public String phone;
    public boolean hasRealName;
    public int level;
    public int growth;


    /**
     * Treats both a null and an empty phone as unbound, so "" gives false and "138..." gives true.
     */
    public boolean hasBindPhone()
    {
        return this.phone != null && !this.phone.isEmpty();
    }


    public VipUserInfo()
    {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        // phone is written before avatar and nickName, not in declaration order. The Parcel
        // constructor follows this written order, and that is the order that matters.
        dest.writeString(this.phone);
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.hasRealName ? (byte) 1 : (byte) 0);
        dest.writeInt(this.level);
        dest.writeInt(this.growth);
    }


    protected VipUserInfo(Parcel in)
    {
        // The superclass must consume its own fields first, so these reads begin where BaseInfo's
        // data ends.
        super(in);
        this.id = in.readLong();
        this.phone = in.readString();
        this.avatar = in.readString();
        this.nickName = in.readString();
        this.hasRealName = in.readByte() != 0;
        this.level = in.readInt();
        this.growth = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


    public static final Parcelable.Creator<VipUserInfo> CREATOR = new Parcelable.Creator<VipUserInfo>()
    {

        @Override
        public VipUserInfo createFromParcel(Parcel source)
        {
            return new VipUserInfo(source);
        }


        @Override
        public VipUserInfo[] newArray(int size)
        {
            return new VipUserInfo[size];
        }

    };

}
