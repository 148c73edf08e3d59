/*
 * Extends BaseMoreInfo with a list of GameInfo entries and makes the whole object parcelable. The
 * base part is written and read first, then the list, so both sides must call super before
 * touching app_list.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.List;

public class BaseGameList extends BaseMoreInfo {

    public List<GameInfo> app_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList stores the count and then each item; a null list is stored as a marker
        // that createTypedArrayList reads back as null.
        dest.writeTypedList(app_list);
    }

    public BaseGameList() {
    }

    protected BaseGameList(Parcel in) {
        super(in);
        this.app_list = in.createTypedArrayList(GameInfo.CREATOR);
    }

    public static final Parcelable.Creator<BaseGameList> CREATOR = new Parcelable.Creator<BaseGameList>() {
        @Override
        public BaseGameList createFromParcel(Parcel source) {
            return new BaseGameList(source);
        }

        @Override
        public BaseGameList[] newArray(int size) {
            return new BaseGameList[size];
        }
    };
}
