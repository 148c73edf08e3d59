/*
 * Describes one chat bot entry and carries it between Android components as a Parcel. The
 * constructor and writeToParcel must keep the same field order, two ints around six strings, so
 * that CREATOR can rebuild a written bean field for field on the other side.
 */
package com.welvavan.module.magicplanet;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatBotBean implements Parcelable {

    /**
     * 智能体 id
     */
    public int agentId;
    /**
     * 机器人 id
     */
    public String botId;
    /**
     * 机器人名称
     */
    public String name;
    /**
     * 机器人描述信息
     */
    public String description;
    /**
     * 机器人标签
     */
    public String tag;
    /**
     * 正常显示时的图标
     */
    public String coverImg;
    /**
     * 跳转的目标 url
     */
    public String jumpUrl;
    /**
     * 接入类型：
     * <p> 0：原生模式</p>
     * <p> 1：h5 模式</p>
     */
    public int accessType;

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read or write shifts
     * every later field. Null strings come back as null.
     */
    protected ChatBotBean(Parcel in) {
        agentId = in.readInt();
        botId = in.readString();
        name = in.readString();
        description = in.readString();
        tag = in.readString();
        coverImg = in.readString();
        jumpUrl = in.readString();
        accessType = in.readInt();
    }

    public static final Creator<ChatBotBean> CREATOR = new Creator<ChatBotBean>() {
        @Override
        public ChatBotBean createFromParcel(Parcel in) {
            return new ChatBotBean(in);
        }

        @Override
        public ChatBotBean[] newArray(int size) {
            return new ChatBotBean[size];
        }
    };

    /**
     * 是否是 h5 模式
     */
    public boolean isH5AccessType() {
        // Only the value 1 selects h5 mode; 0 and any other value, such as 2, give false.
        return accessType == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(agentId);
        dest.writeString(botId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(tag);
        dest.writeString(coverImg);
        dest.writeString(jumpUrl);
        dest.writeInt(accessType);
    }
}
