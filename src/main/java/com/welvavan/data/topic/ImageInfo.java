package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture inside a post rich text: its url and, for animated pictures, the gif url.
 */
public class ImageInfo implements Parcelable {
    public String url;
    public String gifUrl;

    public ImageInfo() {
    }

    protected ImageInfo(Parcel in) {
        url = in.readString();
        gifUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(gifUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
