/*
 * Wraps a list of chat rooms for parceling on top of BaseInfo. BaseInfo's fields are written
 * first, then the list as a typed list. Both constructors start the list empty rather than null.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatListInfo extends BaseInfo {

    public List<ChatListItem> chatList;

    public ChatListInfo() {
        chatList = new ArrayList<>();
    }

    private ChatListInfo(Parcel in) {
        super(in);
        chatList = new ArrayList<>();
        // Reads back what writeTypedList below wrote, building each item through
        // ChatListItem.CREATOR, so the two calls must stay paired.
        in.readTypedList(chatList, ChatListItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(chatList);
    }

    public static final Creator<ChatListInfo> CREATOR = new Creator<ChatListInfo>() {
        @Override
        public ChatListInfo createFromParcel(Parcel in) {
            return new ChatListInfo(in);
        }

        @Override
        public ChatListInfo[] newArray(int size) {
            return new ChatListInfo[size];
        }
    };
}
