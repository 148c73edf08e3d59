/*
 * Wraps a list of chat-room notices for parceling on top of BaseInfo. BaseInfo's fields are
 * written first, then the notices as a typed list read back through ChatNoticeItem.CREATOR. Both
 * constructors start the list empty rather than null.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatNoticeInfo extends BaseInfo {
    public List<ChatNoticeItem> noticeInfoList;

    public ChatNoticeInfo() {
        noticeInfoList = new ArrayList<>();
    }

    public ChatNoticeInfo(Parcel in) {
        super(in);
        noticeInfoList = new ArrayList<>();
        // Must mirror the writeTypedList call in writeToParcel, after the base fields.
        in.readTypedList(noticeInfoList, ChatNoticeItem.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns BaseInfo's value rather than 0, unlike the sibling list wrappers.
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(noticeInfoList);
    }

    public static final Creator<ChatNoticeInfo> CREATOR = new Creator<ChatNoticeInfo>() {
        @Override
        public ChatNoticeInfo createFromParcel(Parcel in) {
            return new ChatNoticeInfo(in);
        }

        @Override
        public ChatNoticeInfo[] newArray(int size) {
            return new ChatNoticeInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints each notice through ChatNoticeItem.toString.
        return "ChatNoticeInfo{" +
                "noticeInfoList=" + noticeInfoList +
                '}';
    }
}
