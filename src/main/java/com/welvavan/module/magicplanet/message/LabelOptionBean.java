/*
 * Holds label options, a list of strings that Gson reads from the JSON key "val", and parcels them
 * as a single string list.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LabelOptionBean implements Parcelable {
    // 标签选项
    @SerializedName("val")
    public List<String> labelOptions;

    protected LabelOptionBean(Parcel in) {
        // A list written as null reads back as null, and an empty list reads back as an empty
        // list.
        labelOptions = in.createStringArrayList();
    }

    public static final Creator<LabelOptionBean> CREATOR = new Creator<LabelOptionBean>() {
        @Override
        public LabelOptionBean createFromParcel(Parcel in) {
            return new LabelOptionBean(in);
        }

        @Override
        public LabelOptionBean[] newArray(int size) {
            return new LabelOptionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(labelOptions);
    }
}
