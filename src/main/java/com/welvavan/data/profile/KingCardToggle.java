/*
 * Extends BaseInfo with a url, a tooltip and two integer switches, each exposed as a boolean. The
 * Parcel form writes isOpen, url, toolTip and isOpenCdnActivation after the superclass fields, and
 * the Parcel constructor reads them in the same order.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * 大王卡开关.
 */
public class KingCardToggle extends BaseInfo {
    public String url;
    public String toolTip;
    private int isOpen;
    private int isOpenCdnActivation;

    public KingCardToggle() {
    }

    public boolean isOpen() {
        return isOpen == 1;
    }

    /**
     * Compares exactly as isOpen does: only 1 means on, while 0, any other number, or the unset
     * default means off.
     */
    public boolean isOpenCdnActivation(){
        return 1 == isOpenCdnActivation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isOpen);
        dest.writeString(this.url);
        dest.writeString(this.toolTip);
        dest.writeInt(this.isOpenCdnActivation);
    }

    protected KingCardToggle(Parcel in) {
        super(in);
        this.isOpen = in.readInt();
        this.url = in.readString();
        this.toolTip = in.readString();
        this.isOpenCdnActivation = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KingCardToggle> CREATOR = new Parcelable.Creator<KingCardToggle>() {
        @Override
        public KingCardToggle createFromParcel(Parcel source) {
            return new KingCardToggle(source);
        }

        @Override
        public KingCardToggle[] newArray(int size) {
            return new KingCardToggle[size];
        }
    };
}
