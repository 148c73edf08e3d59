/*
 * Carries the help categories through a Parcel and flattens them into one list of UserHelpCompat
 * rows.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UseHelpCategoryList implements Parcelable{
    public List<UseHelpCategory> indexList;

    protected UseHelpCategoryList(Parcel in) {
        indexList = in.createTypedArrayList(UseHelpCategory.CREATOR);
    }

    /**
     * Each category becomes a type-0 row with parent 0 and its logo. It is followed directly by
     * one type-1 row per entry, whose parent is the category id and whose logo is null. For
     * example, category 3 with entries 10 and 11 and category 4 with none give [3, 10 (parent 3),
     * 11 (parent 3), 4].
     */
    public static List<UserHelpCompat> convertToUseHelpCompatList(UseHelpCategoryList categoryList) {
        List<UserHelpCompat> result = new ArrayList<>();
        // A null argument or an empty category list yields an empty list, never null.
        if (categoryList == null || CollectionUtils.isEmptyCollection(categoryList.indexList)) {
            return result;
        }

        for (int position = 0; position < categoryList.indexList.size(); position++) {
            UseHelpCategory category = categoryList.indexList.get(position);
            UserHelpCompat categoryItem = new UserHelpCompat(category.id, 0, category.title, category.logo, 0);
            result.add(categoryItem);

            // A category with no entries still produces its own row.
            if (!CollectionUtils.isEmptyCollection(category.contentList)) {
                for (int contentPosition = 0; contentPosition < category.contentList.size(); contentPosition++) {
                    UseHelpInfo content = category.contentList.get(contentPosition);
                    UserHelpCompat contentItem = new UserHelpCompat(content.id, category.id, content.title, null, 1);
                    result.add(contentItem);
                }
            }
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(indexList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UseHelpCategoryList> CREATOR = new Creator<UseHelpCategoryList>() {
        @Override
        public UseHelpCategoryList createFromParcel(Parcel in) {
            return new UseHelpCategoryList(in);
        }

        @Override
        public UseHelpCategoryList[] newArray(int size) {
            return new UseHelpCategoryList[size];
        }
    };

}
