/*
 * Holds notification-guide settings from a BaseInfo payload: a public day value and three int
 * switches, each treated as enabled only when it equals 1. The Parcel gets the base fields first,
 * then day and the switches, and the Parcel constructor reads them back in that same order.
 */
package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class OpenNotifyGuide extends BaseInfo{

    public int day;
    private int indexSwitch;
    private int msgSwitch;
    private int mainSwitch;

    public OpenNotifyGuide() {
    }

    /**
     * Reads indexSwitch; any value other than 1, including 0, counts as off.
     */
    public boolean openHomeSwitch(){
        return indexSwitch == 1;
    }

    public boolean openMainSwitch(){
        return mainSwitch == 1;
    }

    public boolean openMsgSwitch(){
        return msgSwitch == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.day);
        dest.writeInt(this.indexSwitch);
        dest.writeInt(this.msgSwitch);
        dest.writeInt(this.mainSwitch);
    }

    /**
     * super(in) must run first because the base class fields come first in the parcel.
     */
    protected OpenNotifyGuide(Parcel in) {
        super(in);
        this.day = in.readInt();
        this.indexSwitch = in.readInt();
        this.msgSwitch = in.readInt();
        this.mainSwitch = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OpenNotifyGuide> CREATOR = new Parcelable.Creator<OpenNotifyGuide>() {
        @Override
        public OpenNotifyGuide createFromParcel(Parcel source) {
            return new OpenNotifyGuide(source);
        }

        @Override
        public OpenNotifyGuide[] newArray(int size) {
            return new OpenNotifyGuide[size];
        }
    };
}
