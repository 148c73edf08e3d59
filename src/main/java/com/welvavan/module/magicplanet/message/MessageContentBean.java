/*
 * Holds a message's body as text, audio or both, the same shape InputBean uses for user input,
 * parcelled text first and then audio.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageContentBean implements Parcelable {
    public TextBean text;

    public AudioBean audio;

    protected MessageContentBean(Parcel in) {
        // Either part written as null reads back as null, so code that reads text or audio must
        // allow for it being absent.
        text = in.readParcelable(TextBean.class.getClassLoader());
        audio = in.readParcelable(AudioBean.class.getClassLoader());
    }

    public static final Creator<MessageContentBean> CREATOR = new Creator<MessageContentBean>() {
        @Override
        public MessageContentBean createFromParcel(Parcel in) {
            return new MessageContentBean(in);
        }

        @Override
        public MessageContentBean[] newArray(int size) {
            return new MessageContentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(text, flags);
        dest.writeParcelable(audio, flags);
    }
}
