/*
 * Pairs a numeric id with an image string and parcels them as an int, then a string. HlxTheme
 * embeds a list of these and rebuilds them through CREATOR.
 */
package com.welvavan.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

public class BackgroundTheme implements Parcelable {

    public int id;
    /**
     * 背景切换图
     */
    public String backgroundImage;

    public BackgroundTheme() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.backgroundImage);
    }

    /**
     * Reading id before backgroundImage mirrors writeToParcel. Swapping either side would misread
     * the string data as the int.
     */
    protected BackgroundTheme(Parcel in) {
        this.id = in.readInt();
        this.backgroundImage = in.readString();
    }

    public static final Parcelable.Creator<BackgroundTheme> CREATOR = new Parcelable.Creator<BackgroundTheme>() {
        @Override
        public BackgroundTheme createFromParcel(Parcel source) {
            return new BackgroundTheme(source);
        }

        @Override
        public BackgroundTheme[] newArray(int size) {
            return new BackgroundTheme[size];
        }
    };
}
