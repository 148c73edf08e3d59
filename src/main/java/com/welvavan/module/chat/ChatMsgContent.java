/*
 * Holds the parcelable body of a chat message: a type code plus text, image, remote audio and
 * local voice file strings, and a long length. Every field is parceled whatever the type, in the
 * order the Parcel constructor reads them. toString renders the object through the project's Json
 * helper.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.json.Json;

public class ChatMsgContent implements Parcelable {

    /**
     * mtype holds one of these codes. Nothing in this class checks that it does.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VOICE = 5;

    public int mtype;
    public String text;
    public String image;
    public String audioHTTP;
    public String localVoiceFile;
    public long timelength;

    public ChatMsgContent() {

    }

    //序列化传递过程过程中会自动调用此函数，另外注意的是类型要一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mtype);
        dest.writeString(text);
        dest.writeString(image);
        dest.writeString(audioHTTP);
        dest.writeString(localVoiceFile);
        dest.writeLong(timelength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //反序列化
    public static final Creator<ChatMsgContent> CREATOR = new Creator<ChatMsgContent>() {
        @Override
        public ChatMsgContent createFromParcel(Parcel source) {
            ChatMsgContent act = new ChatMsgContent(source);

            return act;
        }

        @Override
        public ChatMsgContent[] newArray(int size) {
            return new ChatMsgContent[size];
        }
    };


    //注意数据的顺序以及类型要一致
    public ChatMsgContent(Parcel source) {
        // Reads in the same order writeToParcel writes: an int, four strings, then a long.
        mtype = source.readInt();
        text = source.readString();
        image = source.readString();
        audioHTTP = source.readString();
        localVoiceFile = source.readString();
        timelength = source.readLong();
    }

    @Override
    public String toString() {
        // Serialises the whole object, so a logged message shows every field value.
        return Json.toJson(this);
    }
}
