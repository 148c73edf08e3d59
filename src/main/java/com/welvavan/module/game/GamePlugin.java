/*
 * GamePlugin describes one game plugin: ids, version, name, note, url, seq, plugin and global
 * flags, and whether it is in use. writeToParcel and the Parcel constructor mirror each other
 * field by field, so any field added must be written and read at the same position in both.
 * CREATOR rebuilds instances from a Parcel, and each Parcelable method is bracketed by matching
 * AppMethodBeat.i/o tracing calls.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class GamePlugin implements Parcelable {

    public long id;
    public long app_id;
    public long version;
    public String name;
    public String note;
    public String url;
    public int seq;
    public int  isPlugin;
    public int global;
    public boolean  isUsing;

    public GamePlugin() {
    }

    /**
     * The only setter; every other field is public and written directly.
     */
    public void setUsing(boolean using) {
        isUsing = using;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (three longs, three strings,
     * three ints, one byte); changing the order in one place and not the other would shift every
     * later value.
     */
    protected GamePlugin(Parcel in) {
        AppMethodBeat.i(29761);
        this.id = in.readLong();
        this.app_id = in.readLong();
        this.version = in.readLong();
        this.name = in.readString();
        this.note = in.readString();
        this.url = in.readString();
        this.seq = in.readInt();
        this.isPlugin = in.readInt();
        this.global = in.readInt();
        // The boolean travels as a byte: any non-zero byte reads as true, matching the 1/0 written
        // below.
        this.isUsing = in.readByte() != 0;
        AppMethodBeat.o(29761);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(29762);
        dest.writeLong(this.id);
        dest.writeLong(this.app_id);
        dest.writeLong(this.version);
        // Parcel.writeString accepts null, and readString gives null back, so the three string
        // fields may be null on either side.
        dest.writeString(this.name);
        dest.writeString(this.note);
        dest.writeString(this.url);
        dest.writeInt(this.seq);
        dest.writeInt(this.isPlugin);
        dest.writeInt(this.global);
        dest.writeByte(this.isUsing ? (byte) 1 : (byte) 0);
        AppMethodBeat.o(29762);
    }

    /**
     * The text leaves out version, so two plugins that differ only in version print the same.
     */
    @Override
    public String toString() {
        AppMethodBeat.i(29763);
        final StringBuilder sb = new StringBuilder("GamePlugin{");
        sb.append("id=").append(id);
        sb.append(", app_id=").append(app_id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", note='").append(note).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", seq=").append(seq);
        sb.append(", isPlugin=").append(isPlugin);
        sb.append(", global=").append(global);
        sb.append(", isUsing=").append(isUsing);
        sb.append('}');
        String s = sb.toString();
        AppMethodBeat.o(29763);
        return s;
    }

    public static final Parcelable.Creator<GamePlugin> CREATOR = new Parcelable.Creator<GamePlugin>() {

        @Override
        public GamePlugin createFromParcel(Parcel source) {
            AppMethodBeat.i(29758);
            GamePlugin info = new GamePlugin(source);
            AppMethodBeat.o(29758);
            return info;
        }

        @Override
        public GamePlugin[] newArray(int size) {
            AppMethodBeat.i(29759);
            GamePlugin[] infos = new GamePlugin[size];
            AppMethodBeat.o(29759);
            return infos;
        }
    };
}
