/*
 * Holds a single integer account state as a Parcelable that writes its own field after the base
 * fields, and reports whether that state allows publishing a topic.
 */
package com.welvavan.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UserAccountStatus extends BaseInfo {

    /**
     * Raw account state code, read and written as one int after the BaseInfo fields.
     */
    public int state;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(27690);
        // The base fields are written first, so the constructor below must read them back in the
        // same order before reading state.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.state);
        AppMethodBeat.o(27690);
    }

    public UserAccountStatus() {
    }

    /**
     * Reads the base fields through super, then state, mirroring writeToParcel; a different order
     * would give state a wrong value.
     */
    protected UserAccountStatus(Parcel in) {
        super(in);
        AppMethodBeat.i(27691);
        this.state = in.readInt();
        AppMethodBeat.o(27691);
    }

    public static final Parcelable.Creator<UserAccountStatus> CREATOR;

    static {
        AppMethodBeat.i(27692);
        CREATOR = new Parcelable.Creator<UserAccountStatus>() {
            @Override
            public UserAccountStatus createFromParcel(Parcel source) {
                AppMethodBeat.i(27689);
                UserAccountStatus createFromParcel = createStatusFromParcel(source);
                AppMethodBeat.o(27689);
                return createFromParcel;
            }

            public UserAccountStatus createStatusFromParcel(Parcel source) {
                AppMethodBeat.i(27687);
                UserAccountStatus info = new UserAccountStatus(source);
                AppMethodBeat.o(27687);
                return info;
            }

            @Override
            public UserAccountStatus[] newArray(int size) {
                AppMethodBeat.i(27688);
                UserAccountStatus[] newArray = createStatusArray(size);
                AppMethodBeat.o(27688);
                return newArray;
            }

            public UserAccountStatus[] createStatusArray(int size) {
                return new UserAccountStatus[size];
            }
        };
        AppMethodBeat.o(27692);
    }

    public boolean isAllowPublishTopic() {
        // Returns false only for states 2, 5, 6 and 7; for example state 0 gives true and state 5
        // gives false.
        return this.state != 2 && this.state != 5 && this.state != 6 && this.state != 7;
    }
}
