/*
 * Holds bottom-area options: an input flag and a list of option strings that Gson reads from the
 * key "val". They are parcelled as a byte and then a string list.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BottomOptionBean implements Parcelable {
    public boolean input;

    @SerializedName("val")
    public List<String> sheetOptions;

    protected BottomOptionBean(Parcel in) {
        // The boolean travels as one byte; any nonzero byte reads back as true, and writeToParcel
        // writes only 1 or 0.
        input = in.readByte() != 0;
        // A list written as null reads back as null.
        sheetOptions = in.createStringArrayList();
    }

    public static final Creator<BottomOptionBean> CREATOR = new Creator<BottomOptionBean>() {
        @Override
        public BottomOptionBean createFromParcel(Parcel in) {
            return new BottomOptionBean(in);
        }

        @Override
        public BottomOptionBean[] newArray(int size) {
            return new BottomOptionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (input?1:0));
        dest.writeStringList(sheetOptions);
    }
}
