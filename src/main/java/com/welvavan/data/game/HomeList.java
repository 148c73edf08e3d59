/*
 * Wraps a page of home entries. The parcel carries BaseMoreInfo's data followed by recommend_list,
 * whose HomeGameItem entries each go through HomeGameItem's own writeToParcel and CREATOR.
 */
package com.welvavan.data.game;

import android.os.Parcel;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

public class HomeList extends BaseMoreInfo {
    public List<HomeGameItem> recommend_list;

    public HomeList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.recommend_list);
    }

    /**
     * super(in) must consume BaseMoreInfo's part first, because writeToParcel calls super before
     * writing the list. A list written as null is read back as null.
     */
    protected HomeList(Parcel in) {
        super(in);
        this.recommend_list = in.createTypedArrayList(HomeGameItem.CREATOR);
    }

    public static final Creator<HomeList> CREATOR = new Creator<HomeList>() {

        @Override
        public HomeList createFromParcel(Parcel source) {
            return new HomeList(source);
        }

        @Override
        public HomeList[] newArray(int size) {
            return new HomeList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
