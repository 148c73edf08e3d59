/*
 * Pairs a titled, numbered label with a list of GameInfo entries and makes it Parcelable. The list
 * is written with writeTypedList and rebuilt with createTypedArrayList from GameInfo.CREATOR, so
 * reading yields a new ArrayList rather than the sender's list. A null list is written as null and
 * read back as null.
 */
package com.welvavan.cooperationproducer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.GameInfo;

import java.util.List;

public class HomeZhangXinLabelItem implements Parcelable {

    public String title;
    public int id;

    public List<GameInfo> app_list;

    public HomeZhangXinLabelItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads title, id and then the list, the same order writeToParcel uses; the list field is
     * replaced, not appended to.
     */
    public void readFromParcel(Parcel _source) {
        this.title = _source.readString();
        this.id = _source.readInt();
        this.app_list = _source.createTypedArrayList(GameInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel _dest, int flags) {
        _dest.writeString(this.title);
        _dest.writeInt(this.id);
        _dest.writeTypedList(this.app_list);
    }

    protected HomeZhangXinLabelItem(Parcel in) {
        this.title = in.readString();
        this.id = in.readInt();
        this.app_list = in.createTypedArrayList(GameInfo.CREATOR);
    }

    public static final Creator<HomeZhangXinLabelItem> CREATOR = new Creator<HomeZhangXinLabelItem>() {
        @Override
        public HomeZhangXinLabelItem createFromParcel(Parcel source) {
            return new HomeZhangXinLabelItem(source);
        }

        @Override
        public HomeZhangXinLabelItem[] newArray(int size) {
            return new HomeZhangXinLabelItem[size];
        }
    };
}
