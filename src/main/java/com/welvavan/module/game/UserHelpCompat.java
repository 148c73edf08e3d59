/*
 * One row of the flattened help list, either a category or one of its entries, parcelable with all
 * five fields.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

public class UserHelpCompat implements Parcelable{
    /**
     * Values for type. convertToUseHelpCompatList in UseHelpCategoryList passes the literals 0 and
     * 1, which match these.
     */
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_CONTENT = 1;

    public int id;
    /**
     * For an entry, the id of its category; category rows use 0.
     */
    public int parentId;
    public String title;
    public String logo;
    public int type;

    public UserHelpCompat(int id, int parentId, String title, String logo, int type) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.logo = logo;
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeInt(type);
    }

    /**
     * Field order must match writeToParcel: id, parentId, title, logo, type.
     */
    protected UserHelpCompat(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        title = in.readString();
        logo = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserHelpCompat> CREATOR = new Creator<UserHelpCompat>() {
        @Override
        public UserHelpCompat createFromParcel(Parcel in) {
            return new UserHelpCompat(in);
        }

        @Override
        public UserHelpCompat[] newArray(int size) {
            return new UserHelpCompat[size];
        }
    };

}
