package com.welvavan.framework.base.widget.status;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a status page (loading, error, no data) shows: either its own layout (layoutId, with the
 * view clickableId taking clicks) or the built-in one styled by the image, subtitle and
 * background resource ids here. Ids of zero or less count as unset.
 */
public abstract class Statement implements Parcelable {

    /**
     * Size of the image in pixels.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public int layoutId;
    public int clickableId;
    public int background;
    public int generalImg;
    public Size gerneralImgSize;
    public int generalSubtitle;
    public int generalSubtitleSize;
    public int generalSubtitleColor;
    public int generalSubtitleBackground;

    public Statement() {
    }

    protected Statement(Parcel in) {
        this.layoutId = in.readInt();
        this.clickableId = in.readInt();
        this.background = in.readInt();
        this.generalImg = in.readInt();
        if (in.readByte() != 0) {
            this.gerneralImgSize = new Size(in.readInt(), in.readInt());
        }
        this.generalSubtitle = in.readInt();
        this.generalSubtitleSize = in.readInt();
        this.generalSubtitleColor = in.readInt();
        this.generalSubtitleBackground = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.layoutId);
        dest.writeInt(this.clickableId);
        dest.writeInt(this.background);
        dest.writeInt(this.generalImg);
        dest.writeByte((byte) (this.gerneralImgSize != null ? 1 : 0));
        if (this.gerneralImgSize != null) {
            dest.writeInt(this.gerneralImgSize.width);
            dest.writeInt(this.gerneralImgSize.height);
        }
        dest.writeInt(this.generalSubtitle);
        dest.writeInt(this.generalSubtitleSize);
        dest.writeInt(this.generalSubtitleColor);
        dest.writeInt(this.generalSubtitleBackground);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
