/*
 * Abstract base that adds an int more and a string start after the BaseInfo fields, written and
 * read in the order more, then start.
 */
package com.welvavan.module;

import android.os.Parcel;

public abstract class StringBaseMoreInfo extends BaseInfo {
    public int more;
    public String start;

    public StringBaseMoreInfo() {
    }

    @Override
    public String toString() {
        // Puts these two fields in front of the superclass text.
        return "[more = " + more + ", start = " + start + " ] + " + super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.more);
        dest.writeString(this.start);
    }

    public StringBaseMoreInfo(Parcel in) {
        super(in);
        this.more = in.readInt();
        this.start = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
