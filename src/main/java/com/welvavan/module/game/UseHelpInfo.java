package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One help article of the use-help pages.
 */
public class UseHelpInfo implements Parcelable {
    public int id;
    public String title;

    public UseHelpInfo() {
    }

    protected UseHelpInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UseHelpInfo> CREATOR = new Creator<UseHelpInfo>() {
        @Override
        public UseHelpInfo createFromParcel(Parcel source) {
            return new UseHelpInfo(source);
        }

        @Override
        public UseHelpInfo[] newArray(int size) {
            return new UseHelpInfo[size];
        }
    };
}
