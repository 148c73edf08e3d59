/*
 * A page of game history entries passed as a Parcel, each entry an int id paired with a GameInfo.
 * The outer class writes and reads only the typed list. Each entry writes its id and then its
 * GameInfo as a nested Parcelable. The list is rebuilt through PageGameHistoryItem.CREATOR, so the
 * element type and that creator must stay in step.
 */
package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PageGameHistoryInfo extends BaseInfo {
    public List<PageGameHistoryItem> history;

    protected PageGameHistoryInfo(Parcel in) {
        // BaseInfo is built here through its no-argument constructor, so no BaseInfo fields are
        // read from the parcel, and writeToParcel writes none either.
        this.history = in.createTypedArrayList(PageGameHistoryItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(history);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PageGameHistoryInfo> CREATOR = new Parcelable.Creator<PageGameHistoryInfo>() {
        @Override
        public PageGameHistoryInfo createFromParcel(Parcel source) {
            return new PageGameHistoryInfo(source);
        }

        @Override
        public PageGameHistoryInfo[] newArray(int size) {
            return new PageGameHistoryInfo[size];
        }
    };

    public static class PageGameHistoryItem implements Parcelable {
        public int id;
        public GameInfo gameInfo;

        protected PageGameHistoryItem(Parcel in) {
            this.id = in.readInt();
            // The GameInfo class loader lets readParcelable find the concrete class recorded in
            // the parcel; a null written by writeParcelable reads back as null.
            this.gameInfo = in.readParcelable(GameInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeParcelable(this.gameInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<PageGameHistoryItem> CREATOR = new Parcelable.Creator<PageGameHistoryItem>() {
            @Override
            public PageGameHistoryItem createFromParcel(Parcel source) {
                return new PageGameHistoryItem(source);
            }

            @Override
            public PageGameHistoryItem[] newArray(int size) {
                return new PageGameHistoryItem[size];
            }
        };
    }
}
