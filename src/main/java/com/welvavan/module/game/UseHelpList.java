/*
 * Parcelable list of help entries; contentList is its only parceled field.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UseHelpList implements Parcelable{

    public List<UseHelpInfo> contentList;


    protected UseHelpList(Parcel in) {
        // Rebuilt with UseHelpInfo.CREATOR, the same element type that writeToParcel writes as a
        // typed list.
        contentList = in.createTypedArrayList(UseHelpInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(contentList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UseHelpList> CREATOR = new Creator<UseHelpList>() {
        @Override
        public UseHelpList createFromParcel(Parcel in) {
            return new UseHelpList(in);
        }

        @Override
        public UseHelpList[] newArray(int size) {
            return new UseHelpList[size];
        }
    };
}
