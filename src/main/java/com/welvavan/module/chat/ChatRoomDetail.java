/*
 * Bundles a room's manager list and blacklist, both of ChatPerson, together with a ChatDetailInfo
 * so the whole set can cross components in one Parcel. The private constructor reads back in the
 * same order writeToParcel writes.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含房间管理员列表和黑名单
 */
public class ChatRoomDetail implements Parcelable {
    public List<ChatPerson> manageList = new ArrayList<>();
    public List<ChatPerson> blackUserIdList = new ArrayList<>();
    public ChatDetailInfo chatDetailInfo;

    public ChatRoomDetail() {
    }

    /**
     * Reads managers, then the blacklist, then chatDetailInfo, the same order writeToParcel uses.
     * readTypedList needs the non-null lists that the field initializers set up.
     */
    private ChatRoomDetail(Parcel in) {
        this();
        in.readTypedList(manageList, ChatPerson.CREATOR);
        in.readTypedList(blackUserIdList, ChatPerson.CREATOR);
        chatDetailInfo = in.readParcelable(ChatDetailInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(manageList);
        dest.writeTypedList(blackUserIdList);
        // Uses flags 0 rather than the incoming flags. A null chatDetailInfo round-trips as null.
        dest.writeParcelable(chatDetailInfo, 0);
    }

    public static final Parcelable.Creator<ChatRoomDetail> CREATOR = new Parcelable.Creator<ChatRoomDetail>() {
        @Override
        public ChatRoomDetail createFromParcel(Parcel in) {
            return new ChatRoomDetail(in);
        }

        @Override
        public ChatRoomDetail[] newArray(int size) {
            return new ChatRoomDetail[size];
        }
    };

    @Override
    public String toString() {
        return "ChatRoomDetail{" +
                "manageList=" + manageList +
                ", blackUserIdList=" + blackUserIdList +
                ", chatDetailInfo=" + chatDetailInfo +
                '}';
    }
}
