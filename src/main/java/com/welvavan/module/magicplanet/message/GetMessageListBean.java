/*
 * Holds one page of message history: a more flag, the page start position and the ChatBean
 * records. These are parcelled as int, int, then a typed list.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetMessageListBean implements Parcelable {

    public int more; // >0 表示还有更多历史消息
    public int start; // 分页起始位置
    public List<ChatBean> records; // 消息列表

    protected GetMessageListBean(Parcel in) {
        more = in.readInt();
        start = in.readInt();
        // Records are rebuilt one by one with ChatBean.CREATOR; a null list stays null.
        records = in.createTypedArrayList(ChatBean.CREATOR);
    }

    public static final Creator<GetMessageListBean> CREATOR = new Creator<GetMessageListBean>() {
        @Override
        public GetMessageListBean createFromParcel(Parcel in) {
            return new GetMessageListBean(in);
        }

        @Override
        public GetMessageListBean[] newArray(int size) {
            return new GetMessageListBean[size];
        }
    };

    public boolean hasMore() {
        // Any positive more means older messages remain; for example more = 1 gives true, while 0
        // or -1 gives false.
        return more > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(more);
        dest.writeInt(start);
        dest.writeTypedList(records);
    }
}
