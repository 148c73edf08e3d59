/*
 * Response wrapper that parcels the BaseInfo fields followed by one nested UseHelpList.
 */
package com.welvavan.module.game;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

public class UseHelpListResp extends BaseInfo{

    public UseHelpList data;

    protected UseHelpListResp(Parcel in) {
        super(in);
        data = in.readParcelable(UseHelpList.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and data after, the order in which the Parcel constructor reads
        // them. A null data is written and read back as null.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UseHelpListResp> CREATOR = new Creator<UseHelpListResp>() {
        @Override
        public UseHelpListResp createFromParcel(Parcel in) {
            return new UseHelpListResp(in);
        }

        @Override
        public UseHelpListResp[] newArray(int size) {
            return new UseHelpListResp[size];
        }
    };

}
