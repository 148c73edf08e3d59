/*
 * Holds the result of polling for a reply: a progress status that Gson reads from the key
 * "progress", the output produced so far and an error message. They are parcelled as string,
 * output, string in both directions.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PullReplyBean implements Parcelable {  // 查询结果
    /** 消息状态类型 */
    @SerializedName("progress")
    public String statusType;
    public OutputBean output;

    /** 出错信息 */
    public String errorMsg;

    protected PullReplyBean(Parcel in) {
        statusType = in.readString();
        // output reads back as null if it was written as null, and statusType and errorMsg behave
        // the same way as null strings.
        output = in.readParcelable(OutputBean.class.getClassLoader());
        errorMsg = in.readString();
    }

    public static final Creator<PullReplyBean> CREATOR = new Creator<PullReplyBean>() {
        @Override
        public PullReplyBean createFromParcel(Parcel in) {
            return new PullReplyBean(in);
        }

        @Override
        public PullReplyBean[] newArray(int size) {
            return new PullReplyBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statusType);
        dest.writeParcelable(output, flags);
        dest.writeString(errorMsg);
    }
}
