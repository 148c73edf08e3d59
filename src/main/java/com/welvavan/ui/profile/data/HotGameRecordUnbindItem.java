/*
 * Carries one game record entry with icons, a cover, two URLs and an int bound flag, and parcels
 * it. writeToParcel, the Parcel constructor and readFromParcel all handle the int id, the five
 * strings and the hasBound int in one fixed order, so all three must change together.
 */
package com.welvavan.ui.profile.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HotGameRecordUnbindItem implements Parcelable {
    public int id;
    public String galleryIcon;
    public String gameCover;
    public String gameIcon;
    public String authorizeUrl;
    public String cookieMatchUrl;
    public int hasBound;

    /**
     * Only the value 1 counts as bound: 1 gives true, while 0, 2 or any other value gives false.
     */
    public boolean isHasBound() {
        return hasBound == 1;
    }

    public void readFromParcel(Parcel source) {
        id = source.readInt();
        galleryIcon = source.readString();
        gameCover = source.readString();
        gameIcon = source.readString();
        authorizeUrl = source.readString();
        cookieMatchUrl = source.readString();
        // Read last because writeToParcel writes it last, after the five strings.
        hasBound = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.galleryIcon);
        dest.writeString(this.gameCover);
        dest.writeString(this.gameIcon);
        dest.writeString(this.authorizeUrl);
        dest.writeString(this.cookieMatchUrl);
        dest.writeInt(this.hasBound);
    }

    public static final Creator<HotGameRecordUnbindItem> CREATOR = new Creator<HotGameRecordUnbindItem>() {
        @Override
        public HotGameRecordUnbindItem createFromParcel(Parcel source) {
            return new HotGameRecordUnbindItem(source);
        }

        @Override
        public HotGameRecordUnbindItem[] newArray(int size) {
            return new HotGameRecordUnbindItem[size];
        }
    };

    public HotGameRecordUnbindItem() {
    }

    protected HotGameRecordUnbindItem(Parcel in) {
        this.id = in.readInt();
        this.galleryIcon = in.readString();
        this.gameCover = in.readString();
        this.gameIcon = in.readString();
        this.authorizeUrl = in.readString();
        this.cookieMatchUrl = in.readString();
        this.hasBound = in.readInt();
    }
}
