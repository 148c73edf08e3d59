/*
 * Extends BaseInfo with an integer switch that isOpen reports as a boolean. The switch is carried
 * through a Parcel after the superclass fields and read back in the same order.
 */
package com.welvavan.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class LockScreenUpdateCheck extends BaseInfo {
    private int open;

    public LockScreenUpdateCheck() {
    }

    /**
     * Only exactly 1 counts as open. Zero, any other number, and the default of an instance never
     * filled in all read as closed.
     */
    public boolean isOpen() {
        return open == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(open);
    }

    protected LockScreenUpdateCheck(Parcel in) {
        super(in);
        open = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LockScreenUpdateCheck> CREATOR = new Parcelable.Creator<LockScreenUpdateCheck>() {
        @Override
        public LockScreenUpdateCheck createFromParcel(Parcel source) {
            return new LockScreenUpdateCheck(source);
        }

        @Override
        public LockScreenUpdateCheck[] newArray(int size) {
            return new LockScreenUpdateCheck[size];
        }
    };
}
