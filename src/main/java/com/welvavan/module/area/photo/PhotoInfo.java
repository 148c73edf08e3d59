/*
 * Carries a list of image URL strings on top of BaseInfo's fields and moves both through an
 * Android Parcel, base fields first, then the list.
 */
package com.welvavan.module.area.photo;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class PhotoInfo extends BaseInfo {
    public ArrayList<String> imagelist = new ArrayList<>();

    public PhotoInfo() {
        imagelist = new ArrayList<>();
    }

    /**
     * The field initializer runs after super(in), so imagelist already exists when readStringList
     * fills it, in the same order writeToParcel wrote it.
     */
    public PhotoInfo(Parcel in) {
        super(in);
        in.readStringList(imagelist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeStringList(imagelist);
    }

    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {

        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }

    };

}
