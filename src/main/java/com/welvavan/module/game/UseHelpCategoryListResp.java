/*
 * Response wrapper that parcels the BaseInfo fields followed by one nested UseHelpCategoryList.
 */
package com.welvavan.module.game;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

public class UseHelpCategoryListResp extends BaseInfo{

    public UseHelpCategoryList data;

    protected UseHelpCategoryListResp(Parcel in) {
        // The BaseInfo part is read first because writeToParcel writes it first. data is read with
        // its own class's loader and comes back null if null was written.
        super(in);
        data = in.readParcelable(UseHelpCategoryList.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UseHelpCategoryListResp> CREATOR = new Creator<UseHelpCategoryListResp>() {
        @Override
        public UseHelpCategoryListResp createFromParcel(Parcel in) {
            return new UseHelpCategoryListResp(in);
        }

        @Override
        public UseHelpCategoryListResp[] newArray(int size) {
            return new UseHelpCategoryListResp[size];
        }
    };
}
