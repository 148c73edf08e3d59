/*
 * Parcelable result of the ring list and favourite requests. It adds a list of RingInfo to the
 * fields kept by BaseMoreInfo. The superclass fields are written to a Parcel before the list and
 * read back in that same order.
 */
package com.welvavan.module.area.ring;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class BellsInfo extends BaseMoreInfo
{
    /**
     * Starts empty so a response without this key still yields a list rather than null.
     */
    public List<RingInfo> ringlist = new ArrayList();

    public String toString() {
        return "BellsInfo{ringlist=" + this.ringlist + '}';
    }

    public BellsInfo() {
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, matching the read order in the Parcel constructor.
        dest.writeTypedList(this.ringlist);
    }

    protected BellsInfo(Parcel in) {
        super(in);
        // Replaces the default list with a new one built by the RingInfo CREATOR.
        this.ringlist = in.createTypedArrayList(RingInfo.CREATOR);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<BellsInfo> CREATOR = new Parcelable.Creator<BellsInfo>() {
        public BellsInfo createFromParcel(Parcel source) {
            return new BellsInfo(source);
        }

        public BellsInfo[] newArray(int size) {
            return new BellsInfo[size];
        }
    };
}
