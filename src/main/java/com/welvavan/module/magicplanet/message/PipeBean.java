/*
 * Holds the opening setup of a conversation: the default role, the background, the event options
 * and the opening messages. It is parcelled role, bg, event, then contents, and
 * InitConversationBean carries it next to the first page of history.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PipeBean implements Parcelable {
    // 默认主角数据
    public RoleBean role;

    public BgBean bg;

    public EventBean event;

    // 开场对话内容
    public List<MessageBean> contents;

    protected PipeBean(Parcel in) {
        // Each nested bean needs its class loader for readParcelable; the list is read last
        // because writeToParcel writes it last.
        role = in.readParcelable(RoleBean.class.getClassLoader());
        bg = in.readParcelable(BgBean.class.getClassLoader());
        event = in.readParcelable(EventBean.class.getClassLoader());
        contents = in.createTypedArrayList(MessageBean.CREATOR);
    }

    public static final Creator<PipeBean> CREATOR = new Creator<PipeBean>() {
        @Override
        public PipeBean createFromParcel(Parcel in) {
            return new PipeBean(in);
        }

        @Override
        public PipeBean[] newArray(int size) {
            return new PipeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(role, flags);
        dest.writeParcelable(bg, flags);
        dest.writeParcelable(event, flags);
        dest.writeTypedList(contents);
    }
}
