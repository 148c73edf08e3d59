/*
 * Wraps one public integer push type that is parcelled as a single int, plus a static check on a
 * raw type value.
 */
package com.welvavan.data.other;

import android.os.Parcel;
import android.os.Parcelable;

public class PushType implements Parcelable {
    public int pushType;

    public PushType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pushType);
    }

    protected PushType(Parcel in) {
        this.pushType = in.readInt();
    }

    public static final Parcelable.Creator<PushType> CREATOR = new Parcelable.Creator<PushType>() {
        @Override
        public PushType createFromParcel(Parcel source) {
            return new PushType(source);
        }

        @Override
        public PushType[] newArray(int size) {
            return new PushType[size];
        }
    };

    /**
     * Static and independent of any instance, so callers pass the int to test, for example an
     * instance's pushType. Returns true only when the value equals 1.
     */
    public static boolean isHuaWeiPush(int type){
        return type == 1;
    }
}
