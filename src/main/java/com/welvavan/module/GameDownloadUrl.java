/*
 * A named download address passed as a Parcel of two strings, name then url, which the Parcel
 * constructor reads back in the same order. UrlEntry is a separate holder for a single url and is
 * not part of the parcelled data.
 */
package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载地址
 */
public class GameDownloadUrl implements Parcelable {
    public static class UrlEntry {
        public String url;
    }

    public String name;
    public String url;

    @Override
    public String toString() {
        return "GameDownloadUrl{" +
            "name='" + name + '\'' +
            ", url='" + url + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    public GameDownloadUrl() {
    }

    public GameDownloadUrl(Parcel in) {
        // Runs the no-argument constructor first, then fills both fields from the Parcel; either
        // field reads back null if null was written.
        this();
        this.name = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<GameDownloadUrl> CREATOR = new Parcelable.Creator<GameDownloadUrl>() {
        @Override
        public GameDownloadUrl createFromParcel(Parcel source) {
            return new GameDownloadUrl(source);
        }

        @Override
        public GameDownloadUrl[] newArray(int size) {
            return new GameDownloadUrl[size];
        }
    };
}
