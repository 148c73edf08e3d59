/*
 * Carries a list of ChatTitleItem categories through a Parcel after the BaseInfo fields. The
 * private Parcel constructor reads them back in the order writeToParcel writes them.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatTitle extends BaseInfo {
    public List<ChatTitleItem> categoryList = new ArrayList<>();

    public ChatTitle() {

    }

    /**
     * BaseInfo's fields must be read before the list, mirroring writeToParcel. The list is filled
     * into the instance created by the field initializer.
     */
    private ChatTitle(Parcel in) {
        super(in);
        in.readTypedList(categoryList, ChatTitleItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(categoryList);
    }

    public static final Parcelable.Creator<ChatTitle> CREATOR = new Parcelable.Creator<ChatTitle>() {
        @Override
        public ChatTitle createFromParcel(Parcel in) {
            return new ChatTitle(in);
        }

        @Override
        public ChatTitle[] newArray(int size) {
            return new ChatTitle[size];
        }
    };
}
