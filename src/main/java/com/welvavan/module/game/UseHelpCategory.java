/*
 * Parcelable help category: an id, a title, a logo and the help entries that belong to it.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UseHelpCategory implements Parcelable{
    public int id;
    public String title;
    public String logo;
    public List<UseHelpInfo> contentList;


    /**
     * Reads in exactly the order writeToParcel writes: id, title, logo, then the typed entry list.
     * A new field must be added at the same position in both methods, or every later field is read
     * wrongly.
     */
    protected UseHelpCategory(Parcel in) {
        id = in.readInt();
        title = in.readString();
        logo = in.readString();
        contentList = in.createTypedArrayList(UseHelpInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeTypedList(contentList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UseHelpCategory> CREATOR = new Creator<UseHelpCategory>() {
        @Override
        public UseHelpCategory createFromParcel(Parcel in) {
            return new UseHelpCategory(in);
        }

        @Override
        public UseHelpCategory[] newArray(int size) {
            return new UseHelpCategory[size];
        }
    };
}
