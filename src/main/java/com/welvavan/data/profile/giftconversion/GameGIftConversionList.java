/*
 * Pairs a UserCredits object with a list of GameGiftInfo entries, on top of BaseMoreInfo, and
 * carries both through an Android Parcel.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

public class GameGIftConversionList extends BaseMoreInfo
{
    public UserCredits user;
    public List<GameGiftInfo> gameGiftInfoList;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.user, flags);
        // The list is written as a count followed by each item's own fields, with no class names,
        // so the reader must use GameGiftInfo.CREATOR to rebuild it.
        dest.writeTypedList(this.gameGiftInfoList);
    }

    protected GameGIftConversionList(Parcel in)
    {
        // Reads the user before the list, matching the write order.
        this.user = in.readParcelable(UserCredits.class.getClassLoader());
        this.gameGiftInfoList = in.createTypedArrayList(GameGiftInfo.CREATOR);
    }

    public static final Parcelable.Creator<GameGIftConversionList> CREATOR = new Parcelable.Creator<GameGIftConversionList>()
    {
        @Override
        public GameGIftConversionList createFromParcel(Parcel source)
        {
            return new GameGIftConversionList(source);
        }

        @Override
        public GameGIftConversionList[] newArray(int size)
        {
            return new GameGIftConversionList[size];
        }
    };
}
