/*
 * Carries one app type as an id and a name that can be passed through a Parcel. Parcel constructor
 * and writeToParcel share one fixed order, the int id first and then the name.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

public class AppTypes implements Parcelable {

    public int type_id;
    public String type_name;

    /**
     * Protected and the only constructor, so code outside the package builds instances through
     * CREATOR.
     */
    protected AppTypes(Parcel in) {
        type_id = in.readInt();
        type_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type_id);
        dest.writeString(type_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppTypes> CREATOR = new Creator<AppTypes>() {
        @Override
        public AppTypes createFromParcel(Parcel in) {
            return new AppTypes(in);
        }

        @Override
        public AppTypes[] newArray(int size) {
            return new AppTypes[size];
        }
    };
}
