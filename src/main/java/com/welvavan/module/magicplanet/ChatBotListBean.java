/*
 * Wraps a list of ChatBotBean results beside the BaseInfo fields, parcelling the base part first
 * and then the list through ChatBotBean.CREATOR.
 */
package com.welvavan.module.magicplanet;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class ChatBotListBean extends BaseInfo {

    public List<ChatBotBean> result;

    protected ChatBotListBean(Parcel in) {
        super(in);
        // Each element is rebuilt with ChatBotBean.CREATOR; a list written as null comes back null
        // rather than empty.
        result = in.createTypedArrayList(ChatBotBean.CREATOR);
    }

    public static final Creator<ChatBotListBean> CREATOR = new Creator<ChatBotListBean>() {
        @Override
        public ChatBotListBean createFromParcel(Parcel in) {
            return new ChatBotListBean(in);
        }

        @Override
        public ChatBotListBean[] newArray(int size) {
            return new ChatBotListBean[size];
        }
    };

    @Override
    public boolean isSucc() {
        // Only code 0 counts as success.
        return code == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
