/*
 * Adds a long recommendId and a recommendTitle string to BaseGameList and carries both through an
 * Android Parcel.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.game.BaseGameList;

public class GiftGameRecommendMoveInfo extends BaseGameList
{
    public long recommendId;
    public String recommendTitle;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Id first, then title; the Parcel constructor reads them in this order.
        dest.writeLong(this.recommendId);
        dest.writeString(this.recommendTitle);
    }

    /**
     * Reads its two fields in write order, while the superclass part is built by its no-argument
     * constructor.
     */
    protected GiftGameRecommendMoveInfo(Parcel in)
    {
        this.recommendId = in.readLong();
        this.recommendTitle = in.readString();
    }

    public static final Creator<GiftGameRecommendMoveInfo> CREATOR = new Creator<GiftGameRecommendMoveInfo>()
    {
        @Override
        public GiftGameRecommendMoveInfo createFromParcel(Parcel source)
        {
            return new GiftGameRecommendMoveInfo(source);
        }

        @Override
        public GiftGameRecommendMoveInfo[] newArray(int size)
        {
            return new GiftGameRecommendMoveInfo[size];
        }
    };
}
