/*
 * Holds a reply's output: an event with bottom and label options, then the list of messages to
 * show, parcelled in that order.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OutputBean implements Parcelable {
    public EventBean event;

    public List<MessageBean> contents;

    protected OutputBean(Parcel in) {
        event = in.readParcelable(EventBean.class.getClassLoader());
        // Messages are rebuilt with MessageBean.CREATOR; a null list stays null.
        contents = in.createTypedArrayList(MessageBean.CREATOR);
    }

    public static final Creator<OutputBean> CREATOR = new Creator<OutputBean>() {
        @Override
        public OutputBean createFromParcel(Parcel in) {
            return new OutputBean(in);
        }

        @Override
        public OutputBean[] newArray(int size) {
            return new OutputBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(event, flags);
        dest.writeTypedList(contents);
    }
}
