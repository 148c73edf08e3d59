/*
 * Extends BaseMoreInfo with a head recommendation and two lists, create items and wall
 * recommendations, and carries them through a Parcel after the parent's fields. Each list is
 * written as a typed list and rebuilt with its element type's CREATOR.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

public class ResourceToolList extends BaseMoreInfo {

    public List<ResourceToolCreateItem> create_list;
    public ResourceToolRecommend head_recommend;
    public List<ResourceToolRecommend> wall_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // head_recommend is written before create_list even though it is declared after it, and
        // the constructor also reads it first. A null value is written as a null marker.
        dest.writeParcelable(this.head_recommend, flags);
        // writeTypedList writes the size before the items, or -1 for a null list, which
        // createTypedArrayList turns back into null rather than an empty list.
        dest.writeTypedList(this.create_list);
        dest.writeTypedList(this.wall_list);
    }

    public ResourceToolList() {
    }

    protected ResourceToolList(Parcel in) {
        super(in);
        this.head_recommend = in.readParcelable(ResourceToolRecommend.class.getClassLoader());
        // Each CREATOR must match the element type written at the same position, or the items are
        // misread.
        this.create_list = in.createTypedArrayList(ResourceToolCreateItem.CREATOR);
        this.wall_list = in.createTypedArrayList(ResourceToolRecommend.CREATOR);
    }

    public static final Parcelable.Creator<ResourceToolList> CREATOR = new Parcelable.Creator<ResourceToolList>() {
        @Override
        public ResourceToolList createFromParcel(Parcel source) {
            return new ResourceToolList(source);
        }

        @Override
        public ResourceToolList[] newArray(int size) {
            return new ResourceToolList[size];
        }
    };
}
