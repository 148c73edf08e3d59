/*
 * Extends BaseMoreInfo with a list of ThemeStyle entries and a list of integer ids of obtained
 * themes, parcelling both after the superclass state.
 */
package com.welvavan.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *购物皮膚列表
 */
public class ThemeListInfo extends BaseMoreInfo {
    public ArrayList<ThemeStyle> list;
    /**
     * 已经获得的皮肤
     */
    public List<Integer> obtainedIds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
        // writeList stores each Integer with its own type tag, unlike the writeTypedList call used
        // for the ThemeStyle entries.
        dest.writeList(this.obtainedIds);
    }

    public ThemeListInfo() {
    }

    protected ThemeListInfo(Parcel in) {
        super(in);
        this.list = in.createTypedArrayList(ThemeStyle.CREATOR);
        // The id list is created before readList fills it, so obtainedIds is never null after
        // unparcelling. By contrast, list can be null if a null list was written.
        this.obtainedIds = new ArrayList<Integer>();
        in.readList(this.obtainedIds, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ThemeListInfo> CREATOR = new Parcelable.Creator<ThemeListInfo>() {
        @Override
        public ThemeListInfo createFromParcel(Parcel source) {
            return new ThemeListInfo(source);
        }

        @Override
        public ThemeListInfo[] newArray(int size) {
            return new ThemeListInfo[size];
        }
    };
}
