/*
 * Holds a list of complaint entries, each a content string plus an int type, on top of BaseInfo,
 * and passes them through a Parcel. Besides the Parcel constructors, both classes offer
 * readFromParcel to refill an existing object from a parcel in place.
 */
package com.welvavan.module.area.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class GameComplaintInfo extends BaseInfo {
    public List<GameComplaintEntry> complaintList;

    /**
     * Reads only the entry list, not the base-class part that the Parcel constructor reads first,
     * so the parcel must already be positioned at the list; the old list is replaced, and comes
     * back null if a null list was written.
     */
    public void readFromParcel(Parcel source) {
        this.complaintList = source.createTypedArrayList(GameComplaintEntry.CREATOR);
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.complaintList);
    }

    public GameComplaintInfo() {
    }

    protected GameComplaintInfo(Parcel in) {
        super(in);
        this.complaintList = in.createTypedArrayList(GameComplaintEntry.CREATOR);
    }

    public static final Parcelable.Creator<GameComplaintInfo> CREATOR = new Parcelable.Creator<GameComplaintInfo>() {
        @Override
        public GameComplaintInfo createFromParcel(Parcel source) {return new GameComplaintInfo(source);}

        @Override
        public GameComplaintInfo[] newArray(int size) {return new GameComplaintInfo[size];}
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class GameComplaintEntry implements Parcelable {
        public String content;
        public int complaintType;

        public boolean isOtherProblem() {
            // True only when complaintType is 7; any other value, including the default 0, gives
            // false.
            return 7 == this.complaintType;
        }

        /**
         * Overwrites this entry's fields in the same order writeToParcel writes them: content,
         * then complaintType.
         */
        public void readFromParcel(Parcel source) {
            this.content = source.readString();
            this.complaintType = source.readInt();
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeInt(this.complaintType);
        }

        public GameComplaintEntry() {
        }

        protected GameComplaintEntry(Parcel in) {
            this.content = in.readString();
            this.complaintType = in.readInt();
        }

        public static final Parcelable.Creator<GameComplaintEntry> CREATOR = new Parcelable
                .Creator<GameComplaintEntry>() {
            @Override
            public GameComplaintEntry createFromParcel(Parcel source) {return new GameComplaintEntry(source);}

            @Override
            public GameComplaintEntry[] newArray(int size) {return new GameComplaintEntry[size];}
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
