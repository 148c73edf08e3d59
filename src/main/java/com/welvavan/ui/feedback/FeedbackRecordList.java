/*
 * Holds a list of feedback records and moves it through a Parcel. The list is written as a typed
 * list after the fields of StringBaseMoreInfo. Each FeedbackRecordEntry writes its eight fields in
 * a fixed order, and its Parcel constructor and readFromParcel read them back in exactly that
 * order.
 */
package com.welvavan.ui.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.StringBaseMoreInfo;

import java.util.List;

public class FeedbackRecordList extends StringBaseMoreInfo {
    
    /**
     * Can be null. writeTypedList records a null list as a marker, and createTypedArrayList turns
     * that marker back into null, so readers of this field must check for null.
     */
    public List<FeedbackRecordEntry> suggestions;

    public FeedbackRecordList() {
    }
    
    public void readFromParcel(Parcel source) {
        suggestions = source.createTypedArrayList(FeedbackRecordEntry.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeTypedList(suggestions);
    }

    /**
     * The superclass reads its own fields first because writeToParcel writes them first. The list
     * comes after them.
     */
    protected FeedbackRecordList(Parcel source) {
        super(source);
        suggestions = source.createTypedArrayList(FeedbackRecordEntry.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Rebuilds a list through the protected Parcel constructor, so the base fields are restored
     * along with the entries.
     */
    public static final Parcelable.Creator<FeedbackRecordList> CREATOR = new Creator<FeedbackRecordList>() {
        public FeedbackRecordList createFromParcel(Parcel source) {
            return new FeedbackRecordList(source);
        };

        public FeedbackRecordList[] newArray(int size) {
            return new FeedbackRecordList[size];
        };
    };
    
    /**
     * One feedback record as shown in the user's history. It includes its text, its image list,
     * its handling status, the reply text, and two long timestamps.
     */
    public static class FeedbackRecordEntry implements Parcelable {
        
        public long suggestionId;
        public String content;
        public List<String> images;
        public int status;
        public String statusText;
        public String reply;
        public long handleTime;
        public long createTime;

        public FeedbackRecordEntry() {
        }
        
        /**
         * Returns true only when status is exactly 1. Any other value, including 0, counts as not
         * handled.
         */
        public boolean isHandled() {
            return 1 == status;
        }
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        /**
         * The reads must follow writeToParcel field by field. For example, swapping statusText and
         * reply here would silently exchange the two strings.
         */
        public void readFromParcel(Parcel source) {
            suggestionId = source.readLong();
            content = source.readString();
            images = source.createStringArrayList();
            status = source.readInt();
            statusText = source.readString();
            reply = source.readString();
            handleTime = source.readLong();
            createTime = source.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeLong(suggestionId);
            dest.writeString(content);
            dest.writeStringList(images);
            dest.writeInt(status);
            dest.writeString(statusText);
            dest.writeString(reply);
            dest.writeLong(handleTime);
            dest.writeLong(createTime);
        }
        
        /**
         * The outer list uses this creator in createTypedArrayList to rebuild each entry.
         */
        public static final Parcelable.Creator<FeedbackRecordEntry> CREATOR = new Creator<FeedbackRecordEntry>() {
            public FeedbackRecordEntry createFromParcel(Parcel source) {
                return new FeedbackRecordEntry(source);
            };

            public FeedbackRecordEntry[] newArray(int size) {
                return new FeedbackRecordEntry[size];
            };
        };
        
        /**
         * Uses the same field order as readFromParcel. A null image list comes back as null,
         * because of how writeStringList and createStringArrayList handle null.
         */
        protected FeedbackRecordEntry(Parcel source) {
            suggestionId = source.readLong();
            content = source.readString();
            images = source.createStringArrayList();
            status = source.readInt();
            statusText = source.readString();
            reply = source.readString();
            handleTime = source.readLong();
            createTime = source.readLong();
        }
    }
    
}
