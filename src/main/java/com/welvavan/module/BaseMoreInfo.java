/*
 * Adds the more and start values to a parcelable base info, writing them after the base fields.
 */
package com.welvavan.module;

import android.os.Parcel;

public abstract class BaseMoreInfo extends BaseInfo {
	public int more;
	public int start;

	public BaseMoreInfo() {
	}

	public BaseMoreInfo(Parcel p) {
		super(p);
        // Must read in the order writeToParcel writes: base fields first, then more, then start.
        more = p.readInt();
        start = p.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

        dest.writeInt(more);
		dest.writeInt(start);
	}

	@Override
	public String toString() {
		return "[more = " + more + ", start = " + start + " ] + " + super.toString();
	}
}
