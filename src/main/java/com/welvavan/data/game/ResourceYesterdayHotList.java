/*
 * Extends BaseInfo with a list of GameInfo and a cover image string, and carries both through a
 * Parcel after the parent's own fields.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;

import java.util.List;

public class ResourceYesterdayHotList extends BaseInfo {
    public List<GameInfo> app_list;
    public String cover_image;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list comes before cover_image in both write and read, and GameInfo.CREATOR must
        // rebuild exactly what each GameInfo element wrote.
        dest.writeTypedList(this.app_list);
        dest.writeString(this.cover_image);
    }

    public ResourceYesterdayHotList() {
    }

    protected ResourceYesterdayHotList(Parcel in) {
        // super(in) must run first so the parent consumes its own fields before this class reads
        // the list.
        super(in);
        this.app_list = in.createTypedArrayList(GameInfo.CREATOR);
        this.cover_image = in.readString();
    }

    public static final Parcelable.Creator<ResourceYesterdayHotList> CREATOR = new Parcelable.Creator<ResourceYesterdayHotList>() {
        @Override
        public ResourceYesterdayHotList createFromParcel(Parcel source) {
            return new ResourceYesterdayHotList(source);
        }

        @Override
        public ResourceYesterdayHotList[] newArray(int size) {
            return new ResourceYesterdayHotList[size];
        }
    };
}
