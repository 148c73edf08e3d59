/*
 * Pairs the user's points record with the user's medal list and parcels both after whatever
 * BaseInfo writes. writeToParcel calls super first and the Parcel constructor calls super(in)
 * first, so the base fields sit at the head of the parcel and the two subclass fields follow in
 * the same order.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

/**
 * 我的勋章实体类
 */
public class MedalListInfo extends BaseInfo {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(this.medal);
    }

    public MedalListInfo() {
    }

    protected MedalListInfo(Parcel in) {
        super(in);
        // Passing the class loader of UserCredits lets readParcelable find the class by the name
        // writeParcelable stored; a null user comes back as null.
        this.user = in.readParcelable(UserCredits.class.getClassLoader());
        this.medal = in.createTypedArrayList(MedalItemInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MedalListInfo> CREATOR = new Parcelable.Creator<MedalListInfo>() {
        @Override
        public MedalListInfo createFromParcel(Parcel source) {
            return new MedalListInfo(source);
        }

        @Override
        public MedalListInfo[] newArray(int size) {
            return new MedalListInfo[size];
        }
    };

    private UserCredits user;//用户积分信息

    private List<MedalItemInfo> medal;//用户的勋章集合

    public List<MedalItemInfo> getMedal() {
        return medal;
    }

    public UserCredits getUser() {
        return user;
    }

    public void setMedal(List<MedalItemInfo> medal) {
        this.medal = medal;
    }

    public void setUser(UserCredits user) {
        this.user = user;
    }
}
