/*
 * Holds a background cover and background music pair, filled from JSON by Gson and passed between
 * components as a Parcel.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BgBean implements Parcelable{
    /**
     * Gson reads this field from the JSON key "bg", not from the field name.
     */
    @SerializedName("bg")
    public String bgCover;

    public String bgMusic;

    protected BgBean(Parcel in) {
        // Reads cover before music, the order writeToParcel uses.
        bgCover = in.readString();
        bgMusic = in.readString();
    }

    public static final Creator<BgBean> CREATOR = new Creator<BgBean>() {
        @Override
        public BgBean createFromParcel(Parcel in) {
            return new BgBean(in);
        }

        @Override
        public BgBean[] newArray(int size) {
            return new BgBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bgCover);
        dest.writeString(bgMusic);
    }
}
