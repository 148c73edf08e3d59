/*
 * Describes one chat room for parceling: ids, icon, name, description, welcome text, creator id,
 * an official flag and a member count. The Parcel constructor and writeToParcel mirror each other
 * field by field. update copies all nine fields from another instance in place, so a held
 * reference can be refreshed without being replaced.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天室详情数据
 */
public class ChatDetailInfo implements Parcelable {

    /**
     * These role codes are plain ints, and no code in this class reads them or checks a value
     * against them.
     */
    public static final int GENERAL_PERSON = 0; // 普通成员
    public static final int OFFICIALS = 1;  // 官方
    public static final int VIP = 2;    // 认证用户
    public static final int OWNER = 3;  // 群主
    public static final int MANAGER = 4; // 管理员

    public long roomId;             //聊天室房间id
    public String icon;             //聊天室图标
    public String name;             //聊天室名称
    public String chatDesc;         //聊天室描述
    public String welcome;          //聊天室欢迎信息
    public long userId;             //创建聊天室的用户id
    /**
     * This flag is stored as an int rather than a boolean, so it is parceled with writeInt.
     */
    public int isOfficial;          //创建者是否是官方身份
    public int count;               //聊天室人数
    public long chatId;             //聊天室id

    public ChatDetailInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: roomId, icon, name, chatDesc, welcome, userId,
     * isOfficial, count, chatId. A mismatch would shift every later value.
     */
    public ChatDetailInfo(Parcel in) {
        roomId = in.readLong();
        icon = in.readString();
        name = in.readString();
        chatDesc = in.readString();
        welcome = in.readString();
        userId = in.readLong();
        isOfficial = in.readInt();
        count = in.readInt();
        chatId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(chatDesc);
        dest.writeString(welcome);
        dest.writeLong(userId);
        dest.writeInt(isOfficial);
        dest.writeInt(count);
        dest.writeLong(chatId);
    }

    public static final Creator<ChatDetailInfo> CREATOR = new Creator<ChatDetailInfo>() {
        @Override
        public ChatDetailInfo createFromParcel(Parcel in) {
            return new ChatDetailInfo(in);
        }

        @Override
        public ChatDetailInfo[] newArray(int size) {
            return new ChatDetailInfo[size];
        }
    };

    /**
     * A null argument leaves this object unchanged. Otherwise every field is overwritten,
     * including roomId and chatId, with no check that the ids match.
     */
    public void update(ChatDetailInfo chatDetailInfo) {
        if (chatDetailInfo != null) {
            this.roomId = chatDetailInfo.roomId;
            this.icon = chatDetailInfo.icon;
            this.name = chatDetailInfo.name;
            this.chatDesc = chatDetailInfo.chatDesc;
            this.welcome = chatDetailInfo.welcome;
            this.userId = chatDetailInfo.userId;
            this.isOfficial = chatDetailInfo.isOfficial;
            this.count = chatDetailInfo.count;
            this.chatId = chatDetailInfo.chatId;
        }
    }

    @Override
    public String toString() {
        // Lists all nine fields, with strings in single quotes.
        return "ChatDetailInfo{" +
                "roomId=" + roomId +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", chatDesc='" + chatDesc + '\'' +
                ", welcome='" + welcome + '\'' +
                ", userId=" + userId +
                ", isOfficial=" + isOfficial +
                ", count=" + count +
                ", chatId=" + chatId +
                '}';
    }
}
