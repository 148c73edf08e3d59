/*
 * Holds a pinned post and a list of categories, and passes them through a Parcel after the base
 * fields. Writing and reading use the same order: base data, then postInfo, then categories.
 */
package com.welvavan.module.topic;

import android.os.Parcel;

import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表和置顶帖
 */

public class BbsClass extends BaseInfo {

    public TopicItem postInfo; //置顶帖
    public List<TopicCategory> categories = new ArrayList<TopicCategory>();  //分类列表

    /**
     * The field initializer already builds a list, and this constructor replaces it, so a new
     * object never starts with a null category list.
     */
    public BbsClass() {
        this.categories = new ArrayList<TopicCategory>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(postInfo, flags);
        dest.writeTypedList(categories);
    }

    protected BbsClass(Parcel in) {
        super(in);
        postInfo = in.readParcelable(TopicItem.class.getClassLoader());
        // categories is replaced by a fresh list built with TopicCategory.CREATOR, so the
        // initializer's empty list is dropped and the list holds only what was written.
        categories = in.createTypedArrayList(TopicCategory.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BbsClass> CREATOR = new Creator<BbsClass>() {
        @Override
        public BbsClass createFromParcel(Parcel source) {
            return new BbsClass(source);
        }

        @Override
        public BbsClass[] newArray(int size) {
            return new BbsClass[size];
        }
    };
}
