package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text part of a chat bot message.
 */
public class TextBean implements Parcelable {
    public String content;

    public TextBean() {
    }

    protected TextBean(Parcel in) {
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextBean> CREATOR = new Creator<TextBean>() {
        @Override
        public TextBean createFromParcel(Parcel source) {
            return new TextBean(source);
        }

        @Override
        public TextBean[] newArray(int size) {
            return new TextBean[size];
        }
    };
}
