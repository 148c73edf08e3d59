/*
 * Holds one parcelable chat-room notice: ids, title, text, a list of image strings, create and
 * update times, a sort key and a status flag. Both constructors create imageList empty. Parceling
 * writes it with writeStringList and reads it back into that list in the same position.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChatNoticeItem implements Parcelable {

    public long id;                 //聊天室公告id
    public long chatId;                //聊天室id
    public String title;            //聊天室标题
    public String notice;           //聊天室公告内容
    public List<String> imageList;  //公告背景图
    public long createTime;            //创建时间
    public long updateTime;            //更新时间
    public int seq;                 //排序
    public int status;              //状态 1 - 有效；0 - 无效

    public ChatNoticeItem() {
        imageList = new ArrayList<>();
    }

    public ChatNoticeItem(Parcel in) {
        id = in.readLong();
        chatId = in.readLong();
        title = in.readString();
        notice = in.readString();
        // readStringList fills an existing list, so the list must be created before the call.
        imageList = new ArrayList<>();
        // The list sits between the two strings and the two timestamps, in the same position as in
        // writeToParcel.
        in.readStringList(imageList);
        createTime = in.readLong();
        updateTime = in.readLong();
        seq = in.readInt();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(chatId);
        dest.writeString(title);
        dest.writeString(notice);
        // The strings are written as a count followed by each value.
        dest.writeStringList(imageList);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(seq);
        dest.writeInt(status);
    }

    public static final Creator<ChatNoticeItem> CREATOR = new Creator<ChatNoticeItem>() {
        @Override
        public ChatNoticeItem createFromParcel(Parcel in) {
            return new ChatNoticeItem(in);
        }

        @Override
        public ChatNoticeItem[] newArray(int size) {
            return new ChatNoticeItem[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field, with imageList shown through the list's own toString.
        return "ChatNoticeItem{" +
                "id=" + id +
                ", chatId=" + chatId +
                ", title='" + title + '\'' +
                ", notice='" + notice + '\'' +
                ", imageList=" + imageList +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", seq=" + seq +
                ", status=" + status +
                '}';
    }
}
