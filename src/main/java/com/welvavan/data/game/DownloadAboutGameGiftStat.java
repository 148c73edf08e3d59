/*
 * Records where a download started from and whether a game gift had been obtained, and passes both
 * through a Parcel. The two string constants are the values given for the source.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadAboutGameGiftStat implements Parcelable {

    public static final String FROM_BACK_FROM_GAME_GIFT_LIST = "back_from_game_gift_list";
    public static final String FROM_GAME_GIFT_DETAIL = "game_gift_detail";

    public String from;
    public boolean hadGetGameGift;

    /**
     * The only public constructor; callers must supply both values, as no no-argument constructor
     * exists.
     */
    public DownloadAboutGameGiftStat(String from, boolean hadGetGameGift) {
        this.from = from;
        this.hadGetGameGift = hadGetGameGift;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.from);
        // Parcel has no boolean write here, so the flag goes out as one byte, 1 for true and 0 for
        // false.
        dest.writeByte(this.hadGetGameGift ? (byte) 1 : (byte) 0);
    }

    protected DownloadAboutGameGiftStat(Parcel in) {
        this.from = in.readString();
        // Any nonzero byte counts as true, so a written 1 reads back as true and a 0 as false.
        this.hadGetGameGift = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DownloadAboutGameGiftStat> CREATOR = new Parcelable.Creator<DownloadAboutGameGiftStat>() {
        @Override
        public DownloadAboutGameGiftStat createFromParcel(Parcel source) {
            return new DownloadAboutGameGiftStat(source);
        }

        @Override
        public DownloadAboutGameGiftStat[] newArray(int size) {
            return new DownloadAboutGameGiftStat[size];
        }
    };
}
