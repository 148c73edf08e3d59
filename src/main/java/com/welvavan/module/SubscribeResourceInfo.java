package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A game as its detail and subscribe pages show it: the GameInfo fields with the page colours, the pictures and the authoring details.
 */
public class SubscribeResourceInfo extends GameInfo {
    public String applanguage;
    public String username;
    public String backgroundColor;
    public String backgroundColorQuote;
    public String fontColor1st;
    public String fontColor2nd;
    public String separatorColor;
    public String coverImage;
    public List<String> imageresource = new ArrayList<>();
    public int imageResourceDirection;
    public String imageParams;
    public int viewCustomized;

    public SubscribeResourceInfo() {
    }

    protected SubscribeResourceInfo(Parcel in) {
        super(in);
        applanguage = in.readString();
        username = in.readString();
        backgroundColor = in.readString();
        backgroundColorQuote = in.readString();
        fontColor1st = in.readString();
        fontColor2nd = in.readString();
        separatorColor = in.readString();
        coverImage = in.readString();
        imageresource = in.createStringArrayList();
        imageResourceDirection = in.readInt();
        imageParams = in.readString();
        viewCustomized = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(applanguage);
        dest.writeString(username);
        dest.writeString(backgroundColor);
        dest.writeString(backgroundColorQuote);
        dest.writeString(fontColor1st);
        dest.writeString(fontColor2nd);
        dest.writeString(separatorColor);
        dest.writeString(coverImage);
        dest.writeStringList(imageresource);
        dest.writeInt(imageResourceDirection);
        dest.writeString(imageParams);
        dest.writeInt(viewCustomized);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubscribeResourceInfo> CREATOR = new Creator<SubscribeResourceInfo>() {
        @Override
        public SubscribeResourceInfo createFromParcel(Parcel source) {
            return new SubscribeResourceInfo(source);
        }

        @Override
        public SubscribeResourceInfo[] newArray(int size) {
            return new SubscribeResourceInfo[size];
        }
    };
}
