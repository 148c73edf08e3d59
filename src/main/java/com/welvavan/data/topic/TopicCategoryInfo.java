/*
 * Wraps one TopicCategory as the category information of a post and writes it after the BaseInfo
 * data in a Parcel. The category goes through writeParcelable, so a null categoryInfo comes back
 * as null after the round trip.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.category.TopicCategory;
import com.welvavan.module.BaseInfo;

/***
 *         帖子板块分类信息
 */
public class TopicCategoryInfo extends BaseInfo {

    public TopicCategory categoryInfo; // 板块分类

    public TopicCategoryInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.categoryInfo, flags);
    }

    protected TopicCategoryInfo(Parcel in) {
        super(in);
        // The TopicCategory class loader is passed so that the nested object can be rebuilt from
        // the class name stored in the Parcel.
        this.categoryInfo = in.readParcelable(TopicCategory.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicCategoryInfo> CREATOR = new Parcelable.Creator<TopicCategoryInfo>() {
        @Override
        public TopicCategoryInfo createFromParcel(Parcel source) {
            return new TopicCategoryInfo(source);
        }

        @Override
        public TopicCategoryInfo[] newArray(int size) {
            return new TopicCategoryInfo[size];
        }
    };
}
