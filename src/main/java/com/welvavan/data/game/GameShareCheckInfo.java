/*
 * Carries two share-switch ints after BaseInfo's Parcel fields, and reports sharing as open only
 * when openv4 equals 1.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class GameShareCheckInfo extends BaseInfo {

    private int open;
    private int openv4;

    public boolean isOpenShare() {
        return openv4 == 1;
    }

    public GameShareCheckInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class's fields come first on both sides, then open and openv4 in that order.
        // Swapping them would change which value isOpenShare sees.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.open);
        dest.writeInt(this.openv4);
    }

    protected GameShareCheckInfo(Parcel in) {
        super(in);
        this.open = in.readInt();
        this.openv4 = in.readInt();
    }

    public static final Parcelable.Creator<GameShareCheckInfo> CREATOR = new Parcelable.Creator<GameShareCheckInfo>() {
        @Override
        public GameShareCheckInfo createFromParcel(Parcel source) {
            return new GameShareCheckInfo(source);
        }

        @Override
        public GameShareCheckInfo[] newArray(int size) {
            return new GameShareCheckInfo[size];
        }
    };
}
