/*
 * Extends the broadcast record with a nested content part, holding a text and a ChatPerson, that
 * is parceled after the base fields. Writing calls super first and reading calls super(in) first,
 * so the base fields come off the parcel before content. The nested class follows the same
 * mirrored write and read pattern.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatJoinPersonInfo extends ChatBroadcastInfo {
    public ChatJoinPersonContent content;

    public ChatJoinPersonInfo(Parcel in) {
        // super(in) reads the nine base fields, which leaves the parcel positioned at content for
        // the readParcelable below.
        super(in);
        // readParcelable looks up the class written by writeParcelable through the given class
        // loader. Content written as null comes back as null.
        content = (ChatJoinPersonContent) in.readParcelable(ChatJoinPersonContent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The caller's flags are passed through here. The nested class writes userInfo with flags
        // 0.
        dest.writeParcelable(content, flags);
    }

    /**
     * This CREATOR makes unparceling yield this subclass with its content, rather than the base
     * ChatBroadcastInfo.
     */
    public static final Creator<ChatJoinPersonInfo> CREATOR = new Creator<ChatJoinPersonInfo>() {
        @Override
        public ChatJoinPersonInfo createFromParcel(Parcel in) {
            return new ChatJoinPersonInfo(in);
        }

        @Override
        public ChatJoinPersonInfo[] newArray(int size) {
            return new ChatJoinPersonInfo[size];
        }
    };


    public static class ChatJoinPersonContent implements Parcelable{
        public String content;
        public ChatPerson userInfo;

        public ChatJoinPersonContent() {
        }

        /**
         * Private, so only the CREATOR rebuilds this class from a parcel. Fields are read in the
         * order writeToParcel writes them.
         */
        private ChatJoinPersonContent(Parcel in) {
            content = in.readString();
            userInfo = in.readParcelable(ChatPerson.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeParcelable(userInfo, 0);
        }

        public static final Creator<ChatJoinPersonContent> CREATOR = new Creator<ChatJoinPersonContent>() {
            @Override
            public ChatJoinPersonContent createFromParcel(Parcel in) {
                return new ChatJoinPersonContent(in);
            }

            @Override
            public ChatJoinPersonContent[] newArray(int size) {
                return new ChatJoinPersonContent[size];
            }
        };

    }
}
