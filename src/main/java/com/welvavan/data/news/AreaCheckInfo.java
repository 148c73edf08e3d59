/*
 * Carries one integer flag on top of the fields BaseInfo handles and moves it through an Android
 * Parcel. The superclass part is written and read first, then the flag.
 */
package com.welvavan.data.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class AreaCheckInfo extends BaseInfo {

    private int flag;

    public int getFlag() {
        return flag;
    }

    public AreaCheckInfo() {
    }

    /**
     * Calls super(in) before reading the flag so that reads follow the same order as
     * writeToParcel. Swapping the two would shift every value that is read.
     */
    protected AreaCheckInfo(Parcel in) {
        super(in);
        flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AreaCheckInfo> CREATOR = new Parcelable.Creator<AreaCheckInfo>() {
        @Override
        public AreaCheckInfo createFromParcel(Parcel source) {
            return new AreaCheckInfo(source);
        }

        @Override
        public AreaCheckInfo[] newArray(int size) {
            return new AreaCheckInfo[size];
        }
    };
}
