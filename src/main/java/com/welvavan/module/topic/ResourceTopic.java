/*
 * Pairs a topic detail with a list of app items and passes both through a Parcel after the base
 * fields, the list first and topicInfo second.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ResourceTopic extends BaseInfo{
	public ResourceTopicDetail topicInfo;
	public List<ResourceTopicItem> applist;
	
	/**
	 * 构造函数
	 */
	public ResourceTopic()
	{
		// Starts with an empty list so items can be added at once; topicInfo stays null until set.
		applist = new ArrayList<ResourceTopicItem>();
	}
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(applist);
        dest.writeParcelable(this.topicInfo, flags);
    }

	/**
     * 反序列化对象
     * @param in
     */
    private ResourceTopic(Parcel in) {
        // Private, so CREATOR is the only way to rebuild one from a Parcel. The list is filled
        // with ResourceTopicItem.CREATOR before topicInfo is read, the order writeToParcel uses.
        super(in);
        applist = new ArrayList<ResourceTopicItem>();
        in.readTypedList(applist, ResourceTopicItem.CREATOR);
        this.topicInfo = in.readParcelable(ResourceTopicDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<ResourceTopic> CREATOR =
            new Parcelable.Creator<ResourceTopic>() {
        public ResourceTopic createFromParcel(Parcel source) {
            return new ResourceTopic(source);
        }

        public ResourceTopic[] newArray(int size) {
            return new ResourceTopic[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}
}
