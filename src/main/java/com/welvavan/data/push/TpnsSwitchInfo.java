/*
 * Carries one integer switch through Parcels, stored after BaseInfo's own parcel data, and reads
 * it as a boolean where only 1 means on.
 */
package com.welvavan.data.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class TpnsSwitchInfo extends BaseInfo {

    private int enable;
    public static final Parcelable.Creator<TpnsSwitchInfo> CREATOR = new Parcelable.Creator<TpnsSwitchInfo>() {
        @Override
        public TpnsSwitchInfo createFromParcel(Parcel source) {
            AppMethodBeat.i(24157);
            TpnsSwitchInfo message = new TpnsSwitchInfo(source);
            AppMethodBeat.o(24157);
            return message;
        }

        @Override
        public TpnsSwitchInfo[] newArray(int size) {
            return new TpnsSwitchInfo[size];
        }
    };

    /**
     * Any value other than 1, including 0 on a default-constructed instance, gives false.
     */
    public boolean isOpenInit() {
        return enable == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(24160);
        super.writeToParcel(dest, flags);
        // Written after the base class fields, so the Parcel constructor must read enable at this
        // same position.
        dest.writeInt(this.enable);
        AppMethodBeat.o(24160);
    }

    public TpnsSwitchInfo() {
    }

    protected TpnsSwitchInfo(Parcel in) {
        // Base fields are read first, then enable, matching writeToParcel; any other order would
        // misread the stream.
        super(in);
        AppMethodBeat.i(24161);
        this.enable = in.readInt();
        AppMethodBeat.o(24161);
    }
}
