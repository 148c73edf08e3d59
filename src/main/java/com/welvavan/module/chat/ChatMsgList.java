/*
 * Wraps a page of chat messages for parceling on top of BaseInfo. BaseInfo's fields are written
 * first, then messagelist as a typed list restored through ChatMsg.CREATOR. Both constructors
 * start the list empty rather than null.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgList extends BaseInfo {

    public List<ChatMsg> messagelist;

    public ChatMsgList() {
        messagelist = new ArrayList<>();
    }

    private ChatMsgList(Parcel in) {
        super(in);
        messagelist = new ArrayList<>();
        // Reads back what writeTypedList below wrote, so the two calls must stay paired.
        in.readTypedList(messagelist, ChatMsg.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each ChatMsg writes its nested content as part of its own entry.
        dest.writeTypedList(messagelist);
    }

    public static final Creator<ChatMsgList> CREATOR = new Creator<ChatMsgList>() {
        @Override
        public ChatMsgList createFromParcel(Parcel in) {
            return new ChatMsgList(in);
        }

        @Override
        public ChatMsgList[] newArray(int size) {
            return new ChatMsgList[size];
        }
    };
}
