/*
 * Carries one game record entry (nickname, avatar, game icon, background image, a URL to open and
 * three key/value display pairs) and moves it through an Android Parcel. writeToParcel writes the
 * int id and then eleven strings in one fixed order. Both the Parcel constructor, which CREATOR
 * calls, and readFromParcel read them back in that same order, so a field added or moved must
 * change in all three together.
 */
package com.welvavan.ui.profile.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HotGameRecordBoundItem implements Parcelable {
    public int id;
    public String userNick;
    public String userAvatar;
    public String gameIcon;
    public String backgroundImg;
    public String openUrl;
    public String showKey1;
    public String showValue1;
    public String showKey2;
    public String showValue2;
    public String showKey3;
    public String showValue3;

    /**
     * Refills an existing instance from a Parcel and mirrors the Parcel constructor step for step.
     * If its order drifted from writeToParcel, every later string would land in the wrong field.
     */
    public void readFromParcel(Parcel source) {
        id = source.readInt();
        userNick = source.readString();
        userAvatar = source.readString();
        gameIcon = source.readString();
        backgroundImg = source.readString();
        openUrl = source.readString();
        showKey1 = source.readString();
        showValue1 = source.readString();
        showKey2 = source.readString();
        showValue2 = source.readString();
        showKey3 = source.readString();
        showValue3 = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.userNick);
        dest.writeString(this.userAvatar);
        dest.writeString(this.gameIcon);
        dest.writeString(this.backgroundImg);
        dest.writeString(this.openUrl);
        dest.writeString(this.showKey1);
        dest.writeString(this.showValue1);
        dest.writeString(this.showKey2);
        dest.writeString(this.showValue2);
        dest.writeString(this.showKey3);
        dest.writeString(this.showValue3);
    }

    /**
     * Parcel and typed-list readers such as createTypedArrayList use this to rebuild instances;
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<HotGameRecordBoundItem> CREATOR =
        new Creator<HotGameRecordBoundItem>() {
            @Override
            public HotGameRecordBoundItem createFromParcel(Parcel source) {
                return new HotGameRecordBoundItem(source);
            }

            @Override
            public HotGameRecordBoundItem[] newArray(int size) {
                return new HotGameRecordBoundItem[size];
            }
        };

    public HotGameRecordBoundItem() {
    }

    protected HotGameRecordBoundItem(Parcel in) {
        this.id = in.readInt();
        this.userNick = in.readString();
        this.userAvatar = in.readString();
        this.gameIcon = in.readString();
        this.backgroundImg = in.readString();
        this.openUrl = in.readString();
        this.showKey1 = in.readString();
        this.showValue1 = in.readString();
        this.showKey2 = in.readString();
        this.showValue2 = in.readString();
        this.showKey3 = in.readString();
        this.showValue3 = in.readString();
    }
}
