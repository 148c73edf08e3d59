/*
 * Holds a group title and writes it to a Parcel after the base fields.
 */
package com.welvavan.module.topic;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

public class PostMoveGroupInfo  extends BaseInfo {
    public String groupTitle;

    /**
     * Base data is read first, so the title is found where writeToParcel put it; with no other
     * constructor, instances come only from a Parcel or a subclass.
     */
    protected PostMoveGroupInfo(Parcel in) {
        super(in);
        this.groupTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.groupTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostMoveGroupInfo> CREATOR = new Creator<PostMoveGroupInfo>() {
            @Override
            public PostMoveGroupInfo createFromParcel(Parcel source) {
                return new PostMoveGroupInfo(source);
            }

            @Override
            public PostMoveGroupInfo[] newArray(int size) {
                return new PostMoveGroupInfo[size];
            }
        };

}
