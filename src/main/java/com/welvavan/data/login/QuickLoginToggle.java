/*
 * Carries a quick-login on/off setting that can be passed between Android components as a Parcel.
 * The int enable is written after the superclass's fields and read back in the same order, and
 * CREATOR rebuilds instances on the receiving side.
 */
package com.welvavan.data.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class QuickLoginToggle extends BaseInfo {

    /**
     * Only the exact value 1 counts as on; 0, 2 or -1 all read as off.
     */
    public boolean isOpen() {
        return enable == 1;
    }

    public int enable;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(28976);
        // Superclass fields go first because the Parcel constructor reads them via super(in)
        // before readInt. Reordering either side would misread every value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.enable);
        AppMethodBeat.o(28976);
    }

    public QuickLoginToggle() {
    }

    protected QuickLoginToggle(Parcel in) {
        super(in);
        AppMethodBeat.i(28977);
        this.enable = in.readInt();
        AppMethodBeat.o(28977);
    }

    public static final Parcelable.Creator<QuickLoginToggle> CREATOR;

    static {
        AppMethodBeat.i(28978);
        CREATOR = new Parcelable.Creator() {
            @Override
            public QuickLoginToggle createFromParcel(Parcel source) {
                AppMethodBeat.i(28975);
                AppMethodBeat.i(28973);
                QuickLoginToggle quickLoginToggle = new QuickLoginToggle(source);
                AppMethodBeat.o(28973);
                AppMethodBeat.o(28975);
                return quickLoginToggle;
            }

            @Override
            public QuickLoginToggle[] newArray(int size) {
                AppMethodBeat.i(28974);
                QuickLoginToggle[] quickLoginToggles = new QuickLoginToggle[size];
                AppMethodBeat.o(28974);
                return quickLoginToggles;
            }
        };
        AppMethodBeat.o(28978);
    }
}
