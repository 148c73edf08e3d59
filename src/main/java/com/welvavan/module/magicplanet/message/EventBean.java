/*
 * Groups the bottom options and label options that come with a message output, parcelling bottom
 * before label.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

public class EventBean implements Parcelable {
    public BottomOptionBean bottom;
    public LabelOptionBean label;

    protected EventBean(Parcel in) {
        // Each nested bean is read with its own class loader so that readParcelable can find its
        // CREATOR; either one reads back as null if it was written as null.
        this.bottom = in.readParcelable(BottomOptionBean.class.getClassLoader());
        this.label = in.readParcelable(LabelOptionBean.class.getClassLoader());
    }

    public static final Creator<EventBean> CREATOR = new Creator<EventBean>() {
        @Override
        public EventBean createFromParcel(Parcel in) {
            return new EventBean(in);
        }

        @Override
        public EventBean[] newArray(int size) {
            return new EventBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bottom, flags);
        dest.writeParcelable(label, flags);
    }
}
