/*
 * Summarises one chat room in a list: id, icon, name, member count, password and joined flags,
 * level and description. equals and hashCode use chatId alone. Two items for the same room are
 * therefore equal even when other fields differ, so list lookups such as contains or indexOf find
 * a room by id.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatListItem implements Parcelable {

    public int chatId;              //聊天室id
    public String icon;             //群聊圖標
    public String chatName;         //聊天室名稱
    public int count;               //聊天室人數
    public int passwdFlag;          //聊天室是否需要輸入密碼 1 - 需要 0 - 不需要
    public int identityTitleFlag;   //群身份标签 1 - 我加入的群；0 - 我未加入的群
    public int level;               //等级
    public String chatDesc;         //群描述

    public ChatListItem() {
    }

    /**
     * Reads in the same order writeToParcel writes: an int, two strings, four ints, then a string.
     */
    private ChatListItem(Parcel in) {
        chatId = in.readInt();
        icon = in.readString();
        chatName = in.readString();
        count = in.readInt();
        passwdFlag = in.readInt();
        identityTitleFlag = in.readInt();
        level = in.readInt();
        chatDesc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatId);
        dest.writeString(icon);
        dest.writeString(chatName);
        dest.writeInt(count);
        dest.writeInt(passwdFlag);
        dest.writeInt(identityTitleFlag);
        dest.writeInt(level);
        dest.writeString(chatDesc);
    }

    public static final Creator<ChatListItem> CREATOR = new Creator<ChatListItem>() {
        @Override
        public ChatListItem createFromParcel(Parcel in) {
            return new ChatListItem(in);
        }

        @Override
        public ChatListItem[] newArray(int size) {
            return new ChatListItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain
        // ChatListItem.
        if (o == null || getClass() != o.getClass()) return false;

        ChatListItem that = (ChatListItem) o;

        if (chatId != that.chatId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which stays consistent with equals because equal ids give equal
        // hashes.
        return chatId;
    }
}
