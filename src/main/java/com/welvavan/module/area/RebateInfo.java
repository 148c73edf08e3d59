/*
 * Carries rebate data as a three-level Parcelable tree: RebateInfo holds two long ids and a list
 * of RebateGroup, each group holds an int type, a type name and a list of RebateItem, and each
 * item holds an id, two strings and an int receive type. Each level writes its own fields and then
 * hands its child list to writeTypedList, which calls the child's writeToParcel per element; each
 * Parcel constructor reads in the same order and rebuilds its child list through the child's
 * CREATOR.
 */
package com.welvavan.module.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class RebateInfo extends BaseInfo {
    public static final Creator<RebateInfo> CREATOR = new Creator<RebateInfo>() {
        @Override
        public RebateInfo createFromParcel(Parcel parcel) {
            return new RebateInfo(parcel);
        }

        @Override
        public RebateInfo[] newArray(int size) {
            return new RebateInfo[size];
        }
    };
    public long apkId;
    /**
     * Stays null until assigned; writeTypedList writes a null list as a -1 count and
     * createTypedArrayList turns that back into null, so null survives a round trip.
     */
    public ArrayList<RebateGroup> rebateList;
    public long toolsAppId;

    public RebateInfo() {
    }

    public static class RebateItem implements Parcelable {

        public static final Creator<RebateItem> CREATOR = new Creator<RebateItem>() {
            @Override
            public RebateItem createFromParcel(Parcel parcel) {
                return new RebateItem(parcel);
            }

            @Override
            public RebateItem[] newArray(int i) {
                return new RebateItem[i];
            }
        };
        public long id;
        public String title;
        public String description;
        public int receiveType;

        public RebateItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(this.id);
            parcel.writeString(this.title);
            parcel.writeString(this.description);
            parcel.writeInt(this.receiveType);
        }

        /**
         * Reads id, title, description and receiveType in the exact order writeToParcel writes
         * them; reordering one side alone shifts every later value.
         */
        public RebateItem(Parcel parcel) {
            this.id = parcel.readLong();
            this.title = parcel.readString();
            this.description = parcel.readString();
            this.receiveType = parcel.readInt();
        }

    }

    public static class RebateGroup implements Parcelable {

        public static final Creator<RebateGroup> CREATOR = new Creator<RebateGroup>() {
            @Override
            public RebateGroup createFromParcel(Parcel parcel) {
                return new RebateGroup(parcel);
            }

            @Override
            public RebateGroup[] newArray(int i) {
                return new RebateGroup[i];
            }
        };
        public int activityType;
        public String activityTypeName;
        public ArrayList<RebateItem> activityList;

        public RebateGroup() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.activityType);
            parcel.writeString(this.activityTypeName);
            parcel.writeTypedList(this.activityList);
        }

        public RebateGroup(Parcel parcel) {
            this.activityType = parcel.readInt();
            this.activityTypeName = parcel.readString();
            // Calls RebateItem.CREATOR once per element; a null activityList written by
            // writeToParcel comes back as null.
            this.activityList = parcel.createTypedArrayList(RebateItem.CREATOR);
        }

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeLong(this.apkId);
        parcel.writeLong(this.toolsAppId);
        parcel.writeTypedList(this.rebateList);
    }

    public RebateInfo(Parcel parcel) {
        super(parcel);
        this.apkId = parcel.readLong();
        this.toolsAppId = parcel.readLong();
        this.rebateList = parcel.createTypedArrayList(RebateGroup.CREATOR);
    }


}
