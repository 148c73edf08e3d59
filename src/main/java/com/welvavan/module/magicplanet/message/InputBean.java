/*
 * Holds what the user sent in one turn, as text, audio or both. Each part goes through
 * writeParcelable, so either may be absent.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

public class InputBean implements Parcelable {
    public TextBean text;

    public AudioBean audio;

    protected InputBean(Parcel in) {
        // Text is read before audio, the order writeToParcel writes them; the nested class loaders
        // let readParcelable find the TextBean and AudioBean creators.
        text = in.readParcelable(TextBean.class.getClassLoader());
        audio = in.readParcelable(AudioBean.class.getClassLoader());
    }

    public static final Creator<InputBean> CREATOR = new Creator<InputBean>() {
        @Override
        public InputBean createFromParcel(Parcel in) {
            return new InputBean(in);
        }

        @Override
        public InputBean[] newArray(int size) {
            return new InputBean[size];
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
