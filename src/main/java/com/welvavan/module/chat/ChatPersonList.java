/*
 * Carries a list of chat participants plus one separate roomUser through a Parcel. The BaseInfo
 * fields come first, then the typed list, then roomUser, in the same order for writing and
 * reading.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatPersonList extends BaseInfo {
    public List<ChatPerson> userList = new ArrayList<>();
    public ChatPerson roomUser;

    public ChatPersonList() {

    }

    /**
     * super(in) must run first because writeToParcel writes the BaseInfo fields before the list;
     * readTypedList then fills the userList that the field initializer already created.
     */
    private ChatPersonList(Parcel in) {
        super(in);
        in.readTypedList(userList, ChatPerson.CREATOR);
        roomUser = in.readParcelable(ChatPerson.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(userList);
        // Passes flags 0 rather than the incoming flags. A null roomUser is written as null and
        // read back as null.
        dest.writeParcelable(roomUser, 0);
    }

    public static final Parcelable.Creator<ChatPersonList> CREATOR = new Parcelable.Creator<ChatPersonList>() {
        @Override
        public ChatPersonList createFromParcel(Parcel in) {
            return new ChatPersonList(in);
        }

        @Override
        public ChatPersonList[] newArray(int size) {
            return new ChatPersonList[size];
        }
    };
}
