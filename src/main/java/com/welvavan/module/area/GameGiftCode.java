/*
 * Wraps a single activation code string on top of BaseInfo and moves it through a Parcel.
 */
package com.welvavan.module.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * 激活码
 */
public class GameGiftCode extends BaseInfo {
    public String codenum;

    public GameGiftCode() {
    }

    /**
     * Reads just the code string at the parcel's current position and does not go through the
     * BaseInfo fields. The parcel must therefore be positioned at codenum itself, not at the start
     * of data from writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.codenum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.codenum);
    }

    protected GameGiftCode(Parcel in) {
        super(in);
        this.codenum = in.readString();
    }

    public static final Parcelable.Creator<GameGiftCode> CREATOR = new Parcelable.Creator<GameGiftCode>() {
        public GameGiftCode createFromParcel(Parcel source) {
            return new GameGiftCode(source);
        }

        public GameGiftCode[] newArray(int size) {
            return new GameGiftCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
