/*
 * Wraps a list of ResourceGameCpsEntry items on top of BaseInfo and carries it through a Parcel.
 * writeToParcel lets BaseInfo write its own data first and then appends the list as a typed list.
 * The parcel constructor reads in that same order and hands each element to the entry's CREATOR.
 */
package com.welvavan.module.game.data;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class ResourceGameCpsInfo extends BaseInfo {
    public List<ResourceGameCpsEntry> appInfoList;

    public static final Creator<ResourceGameCpsInfo> CREATOR = new Creator<ResourceGameCpsInfo>() {
        @Override
        public ResourceGameCpsInfo createFromParcel(Parcel in) {
            return new ResourceGameCpsInfo(in);
        }

        @Override
        public ResourceGameCpsInfo[] newArray(int size) {
            return new ResourceGameCpsInfo[size];
        }
    };

    public ResourceGameCpsInfo() {
    }

    protected ResourceGameCpsInfo(Parcel in) {
        super(in);
        // createTypedArrayList builds a new list; if a null list was written, the field comes back
        // null.
        appInfoList = in.createTypedArrayList(ResourceGameCpsEntry.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(appInfoList);
    }

    /**
     * Reads only the typed list and not the BaseInfo portion, so the parcel position must already
     * be at the list.
     */
    public void readFromParcel(Parcel in) {
        appInfoList = in.createTypedArrayList(ResourceGameCpsEntry.CREATOR);
    }

}
