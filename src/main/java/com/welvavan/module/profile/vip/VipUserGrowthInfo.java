/*
 * Holds a user's growth summary: avatar, nickname, a total and a list of growth entries, plus the
 * status fields of BaseInfo. It is filled from the growth JSON response and can cross process
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor must list the fields in the
 * same order.
 */
package com.welvavan.module.profile.vip;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.profile.vip.VipGrowth;
import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class VipUserGrowthInfo
        extends BaseInfo
{

    public String avatar;
    public String nickName;
    public int total;
    /**
     * May be null when the response had no list, so it is read only through getGrowthList.
     */
    private List<VipGrowth> growthList;

    /**
     * Always returns a new list: an empty one if the field is null, otherwise a copy. Callers
     * never get null and never share the stored list.
     */
    public List<VipGrowth> getGrowthList()
    {
        if (growthList == null)
        {
            return new ArrayList<>();
        }
        return new ArrayList<>(growthList);
    }


    public VipUserGrowthInfo()
    {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Field order here is avatar, nickName, total, then list. The Parcel constructor reads in
        // exactly this sequence, so adding a field means changing both places at the same
        // position.
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        dest.writeInt(this.total);
        dest.writeTypedList(this.growthList);
    }


    protected VipUserGrowthInfo(Parcel in)
    {
        super(in);
        this.avatar = in.readString();
        this.nickName = in.readString();
        this.total = in.readInt();
        // Each growth entry is created through VipGrowth.CREATOR, matching the writeTypedList call
        // above.
        this.growthList = in.createTypedArrayList(VipGrowth.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


    public static final Parcelable.Creator<VipUserGrowthInfo> CREATOR = new Parcelable.Creator<VipUserGrowthInfo>()
    {

        @Override
        public VipUserGrowthInfo createFromParcel(Parcel source)
        {
            return new VipUserGrowthInfo(source);
        }


        @Override
        public VipUserGrowthInfo[] newArray(int size)
        {
            return new VipUserGrowthInfo[size];
        }

    };

}
