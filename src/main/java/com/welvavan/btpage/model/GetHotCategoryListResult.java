/*
 * Parcelable list of hot categories, each a HotCategory holding an int id and a name. The outer
 * class writes its BaseInfo state, then the category list. Each HotCategory writes only its own
 * two fields, so its constructor and writeToParcel must keep the same int-then-string order.
 */
package com.welvavan.btpage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class GetHotCategoryListResult extends BaseInfo {

    public static final Parcelable.Creator<GetHotCategoryListResult> CREATOR = new Parcelable.Creator<GetHotCategoryListResult>() {

        @Override
        public GetHotCategoryListResult createFromParcel(Parcel source) {
            return new GetHotCategoryListResult(source);
        }

        @Override
        public GetHotCategoryListResult[] newArray(int size) {
            return new GetHotCategoryListResult[size];
        }
    };

    public ArrayList<HotCategory> categoriesList;

    protected GetHotCategoryListResult(Parcel in) {
        super(in);
        // A null list written by writeTypedList reads back as null, not as an empty list.
        this.categoriesList = in.createTypedArrayList(HotCategory.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.categoriesList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class HotCategory implements Parcelable {

        public static final Parcelable.Creator<HotCategory> CREATOR = new Parcelable.Creator<HotCategory>() {

            @Override
            public HotCategory createFromParcel(Parcel source) {
                return new HotCategory(source);
            }

            @Override
            public HotCategory[] newArray(int size) {
                return new HotCategory[size];
            }
        };

        public int categoriesId;

        public String name;

        protected HotCategory(Parcel in) {
            // Id first, then name, exactly as writeToParcel writes them; swapping either side
            // would misread the parcel.
            this.categoriesId = in.readInt();
            this.name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.categoriesId);
            dest.writeString(this.name);
        }
    }
}
