/*
 * GamePluginResp is a BaseInfo response carrying a list of GamePlugin entries and an update flag.
 * When parceled, BaseInfo's fields go first, then the typed list, then the flag as a byte; the
 * Parcel constructor reads them back in that order, and CREATOR builds instances through it.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

public class GamePluginResp extends BaseInfo {

    /**
     * Starts empty with the public constructor; after unparceling it holds whatever the Parcel
     * supplied.
     */
    public ArrayList<GamePlugin> list;
    public boolean update;

    public GamePluginResp() {
        AppMethodBeat.i(29768);
        list = new ArrayList<>();
        update = false;
        AppMethodBeat.o(29768);
    }

    protected GamePluginResp(Parcel in) {
        super(in);
        AppMethodBeat.i(29770);
        list = new ArrayList<>();
        update = false;
        // Each element is rebuilt with GamePlugin.CREATOR; if a null list was written, this reads
        // back null rather than an empty list.
        this.list = in.createTypedArrayList(GamePlugin.CREATOR);
        this.update = in.readByte() != 0;
        AppMethodBeat.o(29770);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(29769);
        // BaseInfo's fields must come first here because the constructor calls super(in) before
        // reading the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
        dest.writeByte(this.update ? (byte) 1 : (byte) 0);
        AppMethodBeat.o(29769);
    }

    public static final Parcelable.Creator<GamePluginResp> CREATOR = new Parcelable.Creator<GamePluginResp>() {

        @Override
        public GamePluginResp createFromParcel(Parcel source) {
            AppMethodBeat.i(29765);
            GamePluginResp info = new GamePluginResp(source);
            AppMethodBeat.o(29765);
            return info;
        }

        @Override
        public GamePluginResp[] newArray(int size) {
            AppMethodBeat.i(29766);
            GamePluginResp[] infos = new GamePluginResp[size];
            AppMethodBeat.o(29766);
            return infos;
        }
    };
}
