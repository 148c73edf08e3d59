/*
 * Wraps an activity config whose Data holds an icon URL and an action URL, and carries it through
 * Android Parcels. The outer getters check for a missing Data and return null for empty strings,
 * so callers get either a string or null. The activity id is not stored: Data asks ActionUrlUtils
 * for the activityId query parameter of the action URL on each call. Parceling writes the BaseInfo
 * fields first and then Data, and the Parcel constructor must read them back in that same order.
 */
package com.welvavan.ui.iaa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.BaseInfo;
import com.welvavan.ui.iaa.ActionUrlUtils;

public class IaaActivityConfigInfo extends BaseInfo {
    public Data data;

    @Nullable
    public String getActivityId() {
        if (data == null) {
            return null;
        }
        return data.getActivityId();
    }
    @Nullable
    public String getIconUrl() {
        if (data == null || CollectionUtils.isEmptyString(data.iconUrl)) {
            return null;
        }
        return data.iconUrl;
    }

    @Nullable
    public String getActionUrl() {
        if (data == null || CollectionUtils.isEmptyString(data.actionUrl)) {
            return null;
        }
        return data.actionUrl;
    }

    /**
     * Only the action URL decides validity. A config with an icon but no action URL is invalid,
     * and one with an action URL but no icon is valid.
     */
    public boolean isValid() {
        if (data == null) {
            return false;
        }
        return !CollectionUtils.isEmptyString(data.actionUrl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    public IaaActivityConfigInfo() {
    }

    protected IaaActivityConfigInfo(Parcel in) {
        super(in);
        // Data's own class loader is passed so the nested Parcelable can be rebuilt here. A null
        // data written by writeToParcel comes back as null.
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IaaActivityConfigInfo> CREATOR = new Parcelable.Creator<IaaActivityConfigInfo>() {
        @Override
        public IaaActivityConfigInfo createFromParcel(Parcel source) {return new IaaActivityConfigInfo(source);}

        @Override
        public IaaActivityConfigInfo[] newArray(int size) {return new IaaActivityConfigInfo[size];}
    };

    public static class Data implements Parcelable {
        public String iconUrl;
        public String actionUrl;

        @Nullable
        public String getActivityId() {
            if (CollectionUtils.isEmptyString(actionUrl)) {
                return null;
            }
            return ActionUrlUtils.getQueryParam(actionUrl, "activityId");
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.iconUrl);
            dest.writeString(this.actionUrl);
        }

        public Data() {
        }

        /**
         * Reads iconUrl and then actionUrl, the order writeToParcel writes them. Reversing either
         * side would swap the two URLs.
         */
        protected Data(Parcel in) {
            this.iconUrl = in.readString();
            this.actionUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {return new Data(source);}

            @Override
            public Data[] newArray(int size) {return new Data[size];}
        };
    }
}
