/*
 * Extends BaseMoreInfo with a list of DynamicToolListInfo, and carries it through a Parcel after
 * the parent's fields.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.game.DynamicToolListInfo;

import java.util.ArrayList;
import java.util.List;

public class ResourceToolSetInfo extends BaseMoreInfo {

    /**
     * Starts as an empty list for objects made with the no-arg constructor. The Parcel constructor
     * replaces it with whatever was written, which is null if a null list was written.
     */
    public List<DynamicToolListInfo> toolSetList = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the count and then each element, matching the createTypedArrayList read in the
        // Parcel constructor.
        dest.writeTypedList(this.toolSetList);
    }

    public ResourceToolSetInfo() {
    }

    protected ResourceToolSetInfo(Parcel in) {
        super(in);
        this.toolSetList = in.createTypedArrayList(DynamicToolListInfo.CREATOR);
    }

    public static final Parcelable.Creator<ResourceToolSetInfo> CREATOR = new Parcelable.Creator<ResourceToolSetInfo>() {
        @Override
        public ResourceToolSetInfo createFromParcel(Parcel source) {
            return new ResourceToolSetInfo(source);
        }

        @Override
        public ResourceToolSetInfo[] newArray(int size) {
            return new ResourceToolSetInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
