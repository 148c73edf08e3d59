package com.welvavan.data.profile.edit;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a school search: the schools found, and the cursor of the next page.
 */
public class SearchSchool extends BaseInfo {
    public int more;
    public int start;
    public List<SchoolItem> schools = new ArrayList<>();

    public SearchSchool() {
    }

    /**
     * A school the search found.
     */
    public static class SchoolItem implements Parcelable {
        public long id;
        public String name;

        public SchoolItem() {
        }

        public String getName() {
            return name;
        }

        protected SchoolItem(Parcel in) {
            id = in.readLong();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SchoolItem> CREATOR = new Creator<SchoolItem>() {
            @Override
            public SchoolItem createFromParcel(Parcel source) {
                return new SchoolItem(source);
            }

            @Override
            public SchoolItem[] newArray(int size) {
                return new SchoolItem[size];
            }
        };
    }

    protected SearchSchool(Parcel in) {
        super(in);
        more = in.readInt();
        start = in.readInt();
        schools = in.createTypedArrayList(SchoolItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(more);
        dest.writeInt(start);
        dest.writeTypedList(schools);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchSchool> CREATOR = new Creator<SearchSchool>() {
        @Override
        public SearchSchool createFromParcel(Parcel source) {
            return new SearchSchool(source);
        }

        @Override
        public SearchSchool[] newArray(int size) {
            return new SearchSchool[size];
        }
    };
}
