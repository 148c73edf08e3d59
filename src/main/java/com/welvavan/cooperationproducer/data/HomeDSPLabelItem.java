/*
 * Pairs a titled, numbered label with a nested DSPGameListInfo and makes the whole item
 * Parcelable. The nested object is written with writeParcelable and read back through its own
 * class loader, so it must itself be Parcelable. A null info is written as null and comes back as
 * null.
 */
package com.welvavan.cooperationproducer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeDSPLabelItem implements Parcelable {

    public String title;
    public int id;

    public DSPGameListInfo info;

    public HomeDSPLabelItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel's order of title, id, info; changing one side without the other breaks
     * decoding.
     */
    public void readFromParcel(Parcel _source) {
        this.title = _source.readString();
        this.id = _source.readInt();
        this.info = _source.readParcelable(DSPGameListInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel _dest, int flags) {
        _dest.writeString(this.title);
        _dest.writeInt(this.id);
        _dest.writeParcelable(this.info, flags);
    }

    protected HomeDSPLabelItem(Parcel in) {
        this.title = in.readString();
        this.id = in.readInt();
        this.info = in.readParcelable(DSPGameListInfo.class.getClassLoader());
    }

    public static final Creator<HomeDSPLabelItem> CREATOR = new Creator<HomeDSPLabelItem>() {
        @Override
        public HomeDSPLabelItem createFromParcel(Parcel source) {
            return new HomeDSPLabelItem(source);
        }

        @Override
        public HomeDSPLabelItem[] newArray(int size) {
            return new HomeDSPLabelItem[size];
        }
    };
}
