/*
 * KillGameInfo bundles an optionType, a game package name and an optional GamePlugin for passing
 * across a Parcel. writeToParcel writes the int, the string and then the plugin as a nested
 * Parcelable, and the Parcel constructor reads them back in that order; CREATOR builds instances
 * through that constructor. toString prints the package name and the plugin's own toString but not
 * optionType.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class KillGameInfo implements Parcelable {

    public int optionType;
    public String packageName;
    public GamePlugin plugin;

    @Override
    public String toString() {
        AppMethodBeat.i(29794);
        final StringBuilder sb = new StringBuilder("KillGameInfo{");
        sb.append("packageName='").append(packageName).append('\'');
        // Appending a null plugin prints "null" instead of failing.
        sb.append(", plugin=").append(plugin);
        sb.append('}');
        String s = sb.toString();
        AppMethodBeat.o(29794);
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(29795);
        dest.writeInt(this.optionType);
        dest.writeString(this.packageName);
        // writeParcelable stores the plugin's class name before its contents, and also handles a
        // null plugin, so the reader can rebuild or skip it.
        dest.writeParcelable(this.plugin, flags);
        AppMethodBeat.o(29795);
    }

    public KillGameInfo() {
    }

    protected KillGameInfo(Parcel in) {
        AppMethodBeat.i(29796);
        this.optionType = in.readInt();
        this.packageName = in.readString();
        // The GamePlugin class loader is what lets readParcelable resolve the class name written
        // above and find its CREATOR.
        this.plugin = in.readParcelable(GamePlugin.class.getClassLoader());
        AppMethodBeat.o(29796);
    }

    public static final Parcelable.Creator<KillGameInfo> CREATOR = new Parcelable.Creator<KillGameInfo>() {

        @Override
        public KillGameInfo createFromParcel(Parcel source) {
            AppMethodBeat.i(29791);
            KillGameInfo info = new KillGameInfo(source);
            AppMethodBeat.o(29791);
            return info;
        }

        @Override
        public KillGameInfo[] newArray(int size) {
            AppMethodBeat.i(29792);
            KillGameInfo[] infos = new KillGameInfo[size];
            AppMethodBeat.o(29792);
            return infos;
        }
    };
}
