/*
 * Describes one message shown in the conversation: its id, the speaking role, its content and a
 * style string. Both directions parcel string, role, content, string. Role and content go through
 * writeParcelable, so each may be null.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBean implements Parcelable {
    // 当前消息 Id
    public String msgId;

    // 发言人角色名称和头像
    public RoleBean role;

    // 当前消息内容
    public MessageContentBean content;

    // 消息样式
    public String style;

    protected MessageBean(Parcel in) {
        msgId = in.readString();
        // readParcelable needs the nested class loaders to locate each CREATOR; the read order
        // must stay msgId, role, content, style.
        role = in.readParcelable(RoleBean.class.getClassLoader());
        content = in.readParcelable(MessageContentBean.class.getClassLoader());
        style = in.readString();
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeParcelable(role, flags);
        dest.writeParcelable(content, flags);
        dest.writeString(style);
    }
}
