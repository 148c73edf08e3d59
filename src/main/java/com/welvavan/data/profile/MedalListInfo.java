/*
 * Adds the user's credits and a list of medal items to BaseInfo's own fields, and passes them
 * through Android Parcels. writeToParcel writes the BaseInfo part first, then the user, then the
 * medal list, and the Parcel constructor reads them back in that same order. Any field added to
 * either side must be added to the other at the same position.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class MedalListInfo extends BaseInfo{

	public UserCredits getUser() {
		return user;
	}

	public void setUser(UserCredits user) {
		this.user = user;
	}

	public List<MedalItemInfo> getMedal() {
		return medal;
	}

	public void setMedal(List<MedalItemInfo> medal) {
		this.medal = medal;
	}

	private UserCredits user;
	private List<MedalItemInfo> medal;
	

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.user, i);
        parcel.writeTypedList(this.medal);
    }

    public MedalListInfo() {
    }

    protected MedalListInfo(Parcel in) {
        super(in);
        this.user = in.readParcelable(UserCredits.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so medal
        // can come back null.
        this.medal = in.createTypedArrayList(MedalItemInfo.CREATOR);
    }

    /**
     * createFromParcel and newArray only delegate to the two helper methods above, which build
     * from the Parcel constructor and allocate the array.
     */
    public static final Parcelable.Creator<MedalListInfo> CREATOR = new Parcelable.Creator<MedalListInfo>() {
        public MedalListInfo readMedalInfo(Parcel source) {
            return new MedalListInfo(source);
        }

        public MedalListInfo[] newMedalInfoArray(int size) {
            return new MedalListInfo[size];
        }

        @Override
        public MedalListInfo createFromParcel(Parcel source) {
            return readMedalInfo(source);
        }

        @Override
        public MedalListInfo[] newArray(int size) {
            return newMedalInfoArray(size);
        }
    };


}
