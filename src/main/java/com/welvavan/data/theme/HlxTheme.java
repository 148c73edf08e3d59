/*
 * Groups a theme id with lists of BackgroundTheme and TabTheme entries and parcels them as one
 * nested structure. Each child list is written with writeTypedList and rebuilt with that child
 * type's CREATOR, in the order id, backgrounds, tabs.
 */
package com.welvavan.data.theme;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 完整的皮膚資料
 */
public class HlxTheme implements Parcelable {

    public int id;
    public ArrayList<BackgroundTheme> backgroundList;
    public ArrayList<TabTheme> tabList;

    /**
     * Starts both lists empty so callers can add entries to a newly built instance without a null
     * check.
     */
    public HlxTheme() {
        backgroundList = new ArrayList<>();
        tabList = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeTypedList(this.backgroundList);
        dest.writeTypedList(this.tabList);
    }

    protected HlxTheme(Parcel in) {
        this.id = in.readInt();
        // createTypedArrayList returns null when a null list was written, so an unparcelled copy
        // can hold null lists even though this class's no-argument constructor never leaves them
        // null.
        this.backgroundList = in.createTypedArrayList(BackgroundTheme.CREATOR);
        this.tabList = in.createTypedArrayList(TabTheme.CREATOR);
    }

    public static final Parcelable.Creator<HlxTheme> CREATOR = new Parcelable.Creator<HlxTheme>() {
        @Override
        public HlxTheme createFromParcel(Parcel source) {
            return new HlxTheme(source);
        }

        @Override
        public HlxTheme[] newArray(int size) {
            return new HlxTheme[size];
        }
    };
}
