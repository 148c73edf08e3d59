/*
 * Bundles the opening state of a conversation: the first page of history, and pipe data with role,
 * background, event and opening contents. Both checks read list, so list, and list.records for
 * isNewConversation, must be set before they are called.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

public class InitConversationBean implements Parcelable {
    public GetMessageListBean list;
    public PipeBean pipe;

    protected InitConversationBean(Parcel in) {
        list = in.readParcelable(GetMessageListBean.class.getClassLoader());
        pipe = in.readParcelable(PipeBean.class.getClassLoader());
    }

    public static final Creator<InitConversationBean> CREATOR = new Creator<InitConversationBean>() {
        @Override
        public InitConversationBean createFromParcel(Parcel in) {
            return new InitConversationBean(in);
        }

        @Override
        public InitConversationBean[] newArray(int size) {
            return new InitConversationBean[size];
        }
    };

    public boolean isNeedShowGreetings() {
        // Greetings are shown when the history has no older page; for example list.more = 0 gives
        // true and list.more = 2 gives false.
        return !list.hasMore();
    }

    public boolean isNewConversation() {
        // True only when the history page holds no records at all.
        return list.records.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(list, flags);
        dest.writeParcelable(pipe, flags);
    }
}
