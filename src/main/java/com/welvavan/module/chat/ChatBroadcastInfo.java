/*
 * Holds a parcelable broadcast chat record: room and message ids, a creation time, an int type and
 * minimum and maximum version strings for each platform. writeToParcel and the Parcel constructor
 * use one shared field order, which differs from the declaration order. Subclasses append their
 * own data after these fields.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatBroadcastInfo implements Parcelable{

    public String ll;
    public long rid;
    public long msgid;
    public long createtime;
    public int rtype;
    public String min_android_V;
    public String max_android_V;
    public String min_ios_V;
    public String max_ios_V;

    public ChatBroadcastInfo() {
    }

    //序列化传递过程过程中会自动调用此函数，另外注意的是类型要一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is ll, max_android_V, max_ios_V, rid, min_android_V, min_ios_V, msgid,
        // rtype, createtime. The Parcel constructor reads in exactly this sequence, so any change
        // must be made in both places.
        dest.writeString(ll);
        dest.writeString(max_android_V);
        dest.writeString(max_ios_V);
        dest.writeLong(rid);
        dest.writeString(min_android_V);
        dest.writeString(min_ios_V);
        dest.writeLong(msgid);
        dest.writeInt(rtype);
        dest.writeLong(createtime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //反序列化
    public static final Creator<ChatBroadcastInfo> CREATOR = new Creator<ChatBroadcastInfo>() {

        @Override
        public ChatBroadcastInfo createFromParcel(Parcel source) {
            // This builds the base type only, so a subclass needs its own CREATOR to restore its
            // extra fields.
            ChatBroadcastInfo info = new ChatBroadcastInfo(source);
            return info;
        }

        @Override
        public ChatBroadcastInfo[] newArray(int size) {
            return new ChatBroadcastInfo[size];
        }
    };

    //注意数据的顺序以及类型要一致
    public ChatBroadcastInfo(Parcel source) {
        this();
        ll = source.readString();
        max_android_V = source.readString();
        max_ios_V = source.readString();
        rid = source.readLong();
        min_android_V = source.readString();
        min_ios_V = source.readString();
        msgid = source.readLong();
        rtype = source.readInt();
        createtime = source.readLong();
    }
}
