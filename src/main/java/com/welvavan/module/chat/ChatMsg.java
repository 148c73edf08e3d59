/*
 * Holds one parcelable chat message: id, sender id, start and end times, a content part, a send
 * state, and two int flags for playback and read status. equals, hashCode and compareTo all rest
 * on msgid alone, so collections de-duplicate messages by id and sort them by id in ascending
 * order. getNew makes a shallow copy, and updateById copies fields from another message only when
 * the ids match.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMsg implements Parcelable, Comparable {

    public static final int SEND_SUC = 1;
    public static final int SENDING = 2;
    public static final int SENDING_FAIL = 3;

    public long msgid;
    public ChatMsgContent content;
    /**
     * The default of 1 equals SEND_SUC, so a new message counts as sent until state is changed.
     */
    public int state = 1;
    public long userId;

    public int playing = 0;
    public int voice_readed = 0;
    public long createTime;
    public long endTime;

    public ChatMsg() {
    }

    //序列化传递过程过程中会自动调用此函数，另外注意的是类型要一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgid);
        dest.writeLong(userId);
        dest.writeLong(createTime);
        dest.writeLong(endTime);
        // The content is nested with flags 0 and read back through its own class loader. Null
        // content comes back as null.
        dest.writeParcelable(content, 0);
        dest.writeInt(state);
        dest.writeInt(playing);
        dest.writeInt(voice_readed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //反序列化
    public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {
        @Override
        public ChatMsg createFromParcel(Parcel source) {
            ChatMsg act = new ChatMsg(source);

            return act;
        }

        @Override
        public ChatMsg[] newArray(int size) {
            return new ChatMsg[size];
        }
    };


    //注意数据的顺序以及类型要一致
    public ChatMsg(Parcel source) {
        // Reads in the same order writeToParcel writes: four longs, the content, then three ints.
        msgid = source.readLong();
        userId = source.readLong();
        createTime = source.readLong();
        endTime = source.readLong();
        content = source.readParcelable(ChatMsgContent.class.getClassLoader());
        state = source.readInt();
        playing = source.readInt();
        voice_readed = source.readInt();
    }

    public boolean isSendByMe(long myUserId) {
        return userId == myUserId;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof ChatMsg) {
            // Example: ids 5 and 3 give 1, equal ids give 0, and 3 against 5 gives -1. Any
            // argument that is not a ChatMsg compares as 0.
            if (msgid - ((ChatMsg) another).msgid > 0) {
                return 1;
            } else if (msgid == ((ChatMsg) another).msgid) {
                return 0;
            } else {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatMsg chatMsg = (ChatMsg) o;

        if (msgid != chatMsg.msgid) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 bits with XOR, as Long.hashCode does. For
        // example, msgid 5 gives 5. This stays consistent with equals.
        return (int) (msgid ^ (msgid >>> 32));
    }

    public static ChatMsg getNew(ChatMsg msg) {
        // This is a shallow copy: content is the same object as in msg, so changes to it show in
        // both messages. A null msg throws NullPointerException.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.msgid = msg.msgid;
        chatMsg.content = msg.content;
        chatMsg.playing = msg.playing;
        chatMsg.createTime = msg.createTime;
        chatMsg.endTime = msg.endTime;
        chatMsg.state = msg.state;
        chatMsg.userId = msg.userId;
        chatMsg.voice_readed = msg.voice_readed;
        return chatMsg;
    }

    /**
     * 根据msg id更新信息
     */
    public void updateById(ChatMsg chatMsg) {
        // If the ids differ, nothing changes, and msgid itself is never overwritten. A null
        // argument throws NullPointerException. content is shared by reference.
        if (msgid != chatMsg.msgid) {
            return;
        }
        this.content = chatMsg.content;
        this.playing = chatMsg.playing;
        this.createTime = chatMsg.createTime;
        this.endTime = chatMsg.endTime;
        this.state = chatMsg.state;
        this.userId = chatMsg.userId;
        this.voice_readed = chatMsg.voice_readed;
    }
}
