/*
 * Holds a list of arbitrary objects with two paging values, a start offset and a flag saying
 * whether more data follows. The paging values can be set from a JSON object or carried through an
 * Android Parcel. The Parcel constructor and writeToParcel must use the same order: the flag
 * first, then the offset.
 */
package com.welvavan.gametools.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class TableListParc extends ArrayList<Object> implements Parcelable {
    private long start;
    private boolean more;

    public static final Parcelable.Creator<TableListParc> CREATOR = new TableListParcCreator();

    public TableListParc() {
        this.more = false;
        this.start = 0L;
    }

    public TableListParc(JSONObject obj) {
        // "more" is read as a number, so any nonzero value such as 1 makes the flag true. A
        // missing key gives 0, and so false; a missing "start" also gives 0.
        boolean more = obj.optInt("more") != 0;
        long start = obj.optLong("start");

        setStart(start);
        setMore(more);
    }

    private TableListParc(Parcel parcel) {
        this.more = parcel.readInt() != 0;
        this.start = parcel.readLong();
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean isMore() {
        return this.more;
    }

    public long getStart() {
        return this.start;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.more ? 1 : 0);
        dest.writeLong(this.start);
    }

    private static class TableListParcCreator implements Parcelable.Creator<TableListParc> {
        public TableListParc createFromParcel(Parcel in) {
            return new TableListParc(in);
        }

        public TableListParc[] newArray(int size) {
            return new TableListParc[size];
        }
    }
}
