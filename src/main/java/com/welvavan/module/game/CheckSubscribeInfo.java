/*
 * Carries one booking flag, isBook, on top of the fields that SimpleBaseInfo parcels.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.SimpleBaseInfo;

/**
 * 预约状态
 */
public class CheckSubscribeInfo extends SimpleBaseInfo {
    /** 是否已预约 */
    public int isBook;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading isBook. The int must always follow them.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isBook);
    }

    public CheckSubscribeInfo() {
    }

    protected CheckSubscribeInfo(Parcel in) {
        super(in);
        this.isBook = in.readInt();
    }

    /**
     * Android finds this field by its name when unparceling.
     */
    public static final Parcelable.Creator<CheckSubscribeInfo> CREATOR = new Parcelable.Creator<CheckSubscribeInfo>() {
        @Override
        public CheckSubscribeInfo createFromParcel(Parcel source) {
            return new CheckSubscribeInfo(source);
        }

        @Override
        public CheckSubscribeInfo[] newArray(int size) {
            return new CheckSubscribeInfo[size];
        }
    };
}
