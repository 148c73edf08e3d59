/*
 * Describes one turn of a conversation: its handler id, creation timestamp and progress status
 * from JSON, plus the nested input and output beans. Both directions parcel string, long, string,
 * then input and output. The nested beans go through writeParcelable, so each may be null.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatBean implements Parcelable {

    /**
     * 会话id  多轮会话id
     */
    @SerializedName("handlerId")
    public String chatId;

    /** 消息创建时间(时间戳) */
    public Long createTime;

    /** 消息状态类型 */
    @SerializedName("progress")
    public String statusType;
    public InputBean input;

    public OutputBean output;

    protected ChatBean(Parcel in) {
        chatId = in.readString();
        // The boxed createTime is read as a primitive long, so it is non-null after a round trip.
        createTime = in.readLong();
        statusType = in.readString();
        input = in.readParcelable(InputBean.class.getClassLoader());
        output = in.readParcelable(OutputBean.class.getClassLoader());
    }

    public static final Creator<ChatBean> CREATOR = new Creator<ChatBean>() {
        @Override
        public ChatBean createFromParcel(Parcel in) {
            return new ChatBean(in);
        }

        @Override
        public ChatBean[] newArray(int size) {
            return new ChatBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chatId);
        // writeLong unboxes createTime, so this method needs createTime to hold a value.
        dest.writeLong(createTime);
        dest.writeString(statusType);
        dest.writeParcelable(input, flags);
        dest.writeParcelable(output, flags);
    }
}
