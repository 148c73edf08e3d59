/*
 * Carries one long limit value as a Parcelable whose only constructor reads it from a Parcel,
 * after the BaseInfo fields, in the same order writeToParcel writes it; the static CREATOR builds
 * instances and arrays through that constructor.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class GameLimitInfo extends BaseInfo {

    /**
     * Limit value carried after the BaseInfo fields in the parcel.
     */
    public long limitsize;

    public GameLimitInfo(Parcel source) {
        super(source);
        AppMethodBeat.i(29492);
        limitsize = 0;
        // Read after super(source) has consumed the base fields, matching the write order in
        // writeToParcel.
        limitsize = source.readLong();
        AppMethodBeat.o(29492);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(29493);
        super.writeToParcel(dest, flags);
        // Written after the base fields, so the Parcel constructor reads it last.
        dest.writeLong(this.limitsize);
        AppMethodBeat.o(29493);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(29494);
        // Lists only limitsize, not the inherited BaseInfo fields.
        String str = "GameLimitInfo{" +
                "limitsize=" + limitsize +
                '}';
        AppMethodBeat.o(29494);
        return str;
    }

    /**
     * The only way shown to build an instance, since the one constructor takes a Parcel.
     */
    public static final Parcelable.Creator<GameLimitInfo> CREATOR;

    static {
        AppMethodBeat.i(29495);
        CREATOR = new Parcelable.Creator<GameLimitInfo>() {
            @Override
            public GameLimitInfo createFromParcel(Parcel source) {
                AppMethodBeat.i(29491);
                GameLimitInfo createFromParcel = createInfoFromParcel(source);
                AppMethodBeat.o(29491);
                return createFromParcel;
            }

            public GameLimitInfo createInfoFromParcel(Parcel source) {
                AppMethodBeat.i(29489);
                GameLimitInfo info = new GameLimitInfo(source);
                AppMethodBeat.o(29489);
                return info;
            }

            @Override
            public GameLimitInfo[] newArray(int size) {
                AppMethodBeat.i(29490);
                GameLimitInfo[] newArray = createInfoArray(size);
                AppMethodBeat.o(29490);
                return newArray;
            }

            public GameLimitInfo[] createInfoArray(int size) {
                return new GameLimitInfo[size];
            }

        };
        AppMethodBeat.o(29495);
    }
}
