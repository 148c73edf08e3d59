/*
 * Represents one piece of rich content whose kind is fixed by an int type at construction, and
 * holds text, a game id and an ImageInfo side by side. The type has no setter, so it comes only
 * from the constructor or a Parcel. The content fields are set through setters, and all four are
 * parceled in one fixed order.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class RichItem implements Parcelable {
    /**
     * Kind codes 0 to 3 for currentType; the constructor stores whatever int it is given without
     * comparing it to these.
     */
    public static final int TYPE_TEXT   = 0;
    public static final int TYPE_IMAGE  = 1;
    public static final int TYPE_GAME   = 2;
    public static final int TYPE_GIF    = 3;

    private int currentType;
    private String text;
    private long gameId;
    private ImageInfo imageInfo;

    public int getCurrentType() {
        return currentType;
    }

    public RichItem(int type) {
        currentType = type;
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * Null until setImageInfo is called, and also after a round trip in which a null image was
     * parceled.
     */
    @Nullable
    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public String getText() {
        return text;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Prints only text and imageInfo; currentType and gameId are left out.
     */
    @Override
    public String toString() {
        return "RichItem{" +
                "text='" + text + '\'' +
                ", imageInfo=" + imageInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as currentType, text, gameId, imageInfo; the Parcel constructor reads them in
        // the same order.
        dest.writeInt(this.currentType);
        dest.writeString(this.text);
        dest.writeLong(this.gameId);
        dest.writeParcelable(this.imageInfo, flags);
    }

    protected RichItem(Parcel in) {
        this.currentType = in.readInt();
        this.text = in.readString();
        this.gameId = in.readLong();
        this.imageInfo = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    public static final Creator<RichItem> CREATOR = new Creator<RichItem>() {
        @Override
        public RichItem createFromParcel(Parcel source) {
            return new RichItem(source);
        }

        @Override
        public RichItem[] newArray(int size) {
            return new RichItem[size];
        }
    };
}
