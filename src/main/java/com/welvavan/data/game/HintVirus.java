/*
 * Carries two URL strings, dayurl and nighturl, on top of whatever BaseInfo holds, and parcels
 * them after the BaseInfo data.
 */
package com.welvavan.data.game;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

/**
 * 安全小贴士
 */
public class HintVirus extends BaseInfo{

    public HintVirus() {
    }


    public String dayurl;
    public String nighturl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first, matching the Parcel constructor, which calls super(in)
        // before reading dayurl and then nighturl. Both sides must keep this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.dayurl);
        dest.writeString(this.nighturl);
    }

    protected HintVirus(Parcel in) {
        super(in);
        this.dayurl = in.readString();
        this.nighturl = in.readString();
    }

    public static final Creator<HintVirus> CREATOR = new Creator<HintVirus>() {

        @Override
        public HintVirus createFromParcel(Parcel source) {
            return new HintVirus(source);
        }

        @Override
        public HintVirus[] newArray(int size) {
            return new HintVirus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
