package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture inside the rich text of a post: its url, the gif url of an animated one, and its size.
 */
public class ImageInfo implements Parcelable {
    public String url;
    public String gifUrl;
    public int width;
    public int height;

    public ImageInfo() {
    }

    protected ImageInfo(Parcel in) {
        url = in.readString();
        gifUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(gifUrl);
        dest.writeInt(width);
        dest.writeInt(height);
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
