/*
 * ParallelSwitchInfo is a BaseInfo that adds one int switch value, open, for sending across a
 * Parcel. writeToParcel writes BaseInfo's fields and then open, and the Parcel constructor reads
 * them in the same order. The only constructor shown takes a Parcel, so instances come from
 * CREATOR or from subclasses. toString prints open followed by BaseInfo's own text.
 */
package com.welvavan.module.parallel;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ParallelSwitchInfo extends BaseInfo implements Parcelable {

    /**
     * Switch state kept as an int; no meaning is given to particular values here.
     */
    public int open;

    protected ParallelSwitchInfo(Parcel in) {
        super(in);
        AppMethodBeat.i(30326);
        // Read only after super(in) has consumed BaseInfo's fields, mirroring writeToParcel.
        open = in.readInt();
        AppMethodBeat.o(30326);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AppMethodBeat.i(30327);
        super.writeToParcel(out, flags);
        out.writeInt(open);
        AppMethodBeat.o(30327);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(30328);
        // Appends super.toString() so BaseInfo's fields show after the switch value.
        String s = "ParallelSwitchInfo{" +
                        "open=" + open +
                        "} " + super.toString();
        AppMethodBeat.o(30328);
        return s;
    }

    public static final Creator<ParallelSwitchInfo> CREATOR = new Creator<ParallelSwitchInfo>() {

        @Override
        public ParallelSwitchInfo createFromParcel(Parcel source) {
            AppMethodBeat.i(30323);
            ParallelSwitchInfo info = new ParallelSwitchInfo(source);
            AppMethodBeat.o(30323);
            return info;
        }

        @Override
        public ParallelSwitchInfo[] newArray(int size) {
            AppMethodBeat.i(30324);
            ParallelSwitchInfo[] infos = new ParallelSwitchInfo[size];
            AppMethodBeat.o(30324);
            return infos;
        }
    };
}
