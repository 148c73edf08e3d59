/*
 * One user message entry whose content is a comment item, passed between Android components as a
 * Parcelable and also marked Serializable. The parcel write and the Parcel constructor cover the
 * same four fields in the same order: content type, creation time, comment content and operate
 * type. The only constructor is protected, so code outside this package and its subclasses gets
 * instances through CREATOR.
 */
package com.welvavan.data.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.topic.CommentItem;

import java.io.Serializable;

public class UserMsgItem implements Parcelable, Serializable {


    private static final long serialVersionUID = -8772788238904765217L;

    private int contentType;

    private long createTime;

    private CommentItem content = null;

    /**
     * Set only when rebuilding from a parcel, because nothing else in the class assigns it.
     */
    private int operateType;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public CommentItem getContent() {
        return content;
    }

    public void setContent(CommentItem content) {
        this.content = content;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contentType);
        dest.writeLong(this.createTime);
        // A null comment is written as null and comes back as null from readParcelable.
        dest.writeParcelable(this.content, flags);
        dest.writeInt(this.operateType);
    }

    protected UserMsgItem(Parcel in) {
        this.contentType = in.readInt();
        this.createTime = in.readLong();
        // Uses CommentItem's class loader so that the nested comment's class can be resolved
        // during unparcelling.
        this.content = in.readParcelable(CommentItem.class.getClassLoader());
        this.operateType = in.readInt();
    }

    public static final Parcelable.Creator<UserMsgItem> CREATOR = new Parcelable.Creator<UserMsgItem>() {
        @Override
        public UserMsgItem createFromParcel(Parcel source) {
            return new UserMsgItem(source);
        }

        @Override
        public UserMsgItem[] newArray(int size) {
            return new UserMsgItem[size];
        }
    };

    /**
     * 操作类型，点赞之类的，0不可用，1是点赞
     */
    public int getOperateType() {
        return operateType;
    }
}
