/*
 * Describes one tab's id, its pressed and normal image strings, and its image width and height.
 * HlxTheme rebuilds these through CREATOR when it reads its tabList.
 */
package com.welvavan.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

public class TabTheme implements Parcelable {
    public int id;
    /**
     * 标签页按下时的图片
     */
    public String image_pressed;
    /**
     * 标签页普通状态的图片
     */
    public String image_normal;
    public int image_width;
    public int image_height;

    public TabTheme() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // image_normal is written before image_pressed, the reverse of the field declaration
        // order. The constructor reads in this written order, and both sides must stay aligned or
        // the two images swap.
        dest.writeString(this.image_normal);
        dest.writeString(this.image_pressed);
        dest.writeInt(this.image_width);
        dest.writeInt(this.image_height);
    }

    protected TabTheme(Parcel in) {
        this.id = in.readInt();
        this.image_normal = in.readString();
        this.image_pressed = in.readString();
        this.image_width = in.readInt();
        this.image_height = in.readInt();
    }

    public static final Parcelable.Creator<TabTheme> CREATOR = new Parcelable.Creator<TabTheme>() {
        @Override
        public TabTheme createFromParcel(Parcel source) {
            return new TabTheme(source);
        }

        @Override
        public TabTheme[] newArray(int size) {
            return new TabTheme[size];
        }
    };
}
