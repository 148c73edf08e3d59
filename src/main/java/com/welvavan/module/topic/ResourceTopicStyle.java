/*
 * Holds four colour values of a topic as strings and parcels them, and ResourceTopicDetail keeps
 * one as its nested style. The strings are written and read in one fixed order, primary,
 * secondary, background, split, and swapping two lines on one side would silently swap the colours
 * after a round trip.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceTopicStyle implements Parcelable {
    public String primaryColor;
    public String secondaryColor;
    public String backgroundColor;
    public String splitColor;

    /**
     * Leaves every colour null until the caller fills the fields in.
     */
    public ResourceTopicStyle() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryColor);
        dest.writeString(secondaryColor);
        dest.writeString(backgroundColor);
        dest.writeString(splitColor);
    }

    protected ResourceTopicStyle(Parcel in) {
        primaryColor = in.readString();
        secondaryColor = in.readString();
        backgroundColor = in.readString();
        splitColor = in.readString();
    }

    public static final Creator<ResourceTopicStyle> CREATOR = new Creator<ResourceTopicStyle>() {
        @Override
        public ResourceTopicStyle createFromParcel(Parcel in) {
            return new ResourceTopicStyle(in);
        }

        @Override
        public ResourceTopicStyle[] newArray(int size) {
            return new ResourceTopicStyle[size];
        }
    };
}
