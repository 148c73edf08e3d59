/*
 * GamePluginInfo is a GameInfo that can be marked as a plugin by moving its inherited appid into a
 * range offset by ID_FACTOR. It adds no parceled fields of its own, so writing to and reading from
 * a Parcel are left entirely to GameInfo, and CREATOR rebuilds instances through the protected
 * Parcel constructor.
 */
package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class GamePluginInfo extends GameInfo {

    /**
     * Offset that generatePluginId adds to appid to mark a plugin id.
     */
    public static final int ID_FACTOR = 100000000;

    public static final Parcelable.Creator<GamePluginInfo> CREATOR = new Parcelable.Creator<GamePluginInfo>() {

        @Override
        public GamePluginInfo createFromParcel(Parcel source) {
            AppMethodBeat.i(29114);
            GamePluginInfo info = new GamePluginInfo(source);
            AppMethodBeat.o(29114);
            return info;
        }

        @Override
        public GamePluginInfo[] newArray(int size) {
            AppMethodBeat.i(29115);
            GamePluginInfo[] infos = new GamePluginInfo[size];
            AppMethodBeat.o(29115);
            return infos;
        }
    };

    public GamePluginInfo(){
    }

    public void generatePluginId(){
        // The check makes the call idempotent: appid 5 becomes 100000005, and a second call leaves
        // 100000005 unchanged because it is no longer below the factor.
        if(appid < ID_FACTOR){
            appid += ID_FACTOR;
        }
    }

    protected GamePluginInfo(Parcel in) {
        // All state comes from GameInfo, which must read fields in the same order its
        // writeToParcel wrote them.
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(29117);
        super.writeToParcel(dest, flags);
        AppMethodBeat.o(29117);
    }
}
