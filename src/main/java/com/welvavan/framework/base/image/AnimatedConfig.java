/*
 * Holds four boolean flags for animated image decoding and carries them through Android Parcels,
 * writing each flag as one byte and reading the bytes back in the same order through CREATOR.
 */
package com.welvavan.framework.base.image;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimatedConfig implements Parcelable {
    public boolean autoAnimated;
    public boolean highQualityAnimated;
    public boolean forceStatic;
    public boolean decodePreview;

    public static final Creator<AnimatedConfig> CREATOR = new Creator<AnimatedConfig>() {
        @Override
        public AnimatedConfig createFromParcel(Parcel in) {
            return new AnimatedConfig(in);
        }

        @Override
        public AnimatedConfig[] newArray(int size) {
            return new AnimatedConfig[size];
        }
    };

    public AnimatedConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 for true and 0 for false; this order must match the
        // reading constructor.
        dest.writeByte((byte) (this.autoAnimated ? 1 : 0));
        dest.writeByte((byte) (this.highQualityAnimated ? 1 : 0));
        dest.writeByte((byte) (this.forceStatic ? 1 : 0));
        dest.writeByte((byte) (this.decodePreview ? 1 : 0));
    }

    protected AnimatedConfig(Parcel in) {
        // Reads bytes in the order writeToParcel wrote them, and any nonzero byte counts as true.
        this.autoAnimated = in.readByte() != 0;
        this.highQualityAnimated = in.readByte() != 0;
        this.forceStatic = in.readByte() != 0;
        this.decodePreview = in.readByte() != 0;
    }
}
