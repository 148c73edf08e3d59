/*
 * Wraps a list of topic details on top of BaseMoreInfo's fields and parcels both. The superclass
 * state is written first and read first through super(in), then the list follows, so this order
 * must stay the same on both sides.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源专题列表封装。
 */
public class ResourceTopicPackage extends BaseMoreInfo {

    public List<ResourceTopicDetail> topiclist;
    
    public ResourceTopicPackage() {
        // The list starts empty rather than null, so callers can add to it straight away.
        topiclist  = new ArrayList<ResourceTopicDetail>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(topiclist);
    }

    public ResourceTopicPackage(Parcel in) {
        super(in);
        topiclist = new ArrayList<ResourceTopicDetail>();
        in.readTypedList(topiclist, ResourceTopicDetail.CREATOR);
    }

    public static final Parcelable.Creator<ResourceTopicPackage> CREATOR = new Parcelable.Creator<ResourceTopicPackage>() {
        public ResourceTopicPackage createFromParcel(Parcel source) {
            return new ResourceTopicPackage(source);
        }

        public ResourceTopicPackage[] newArray(int size) {
            return new ResourceTopicPackage[size];
        }
    };
}
