/*
 * One system message entry, moved between Android components as a Parcelable and also marked
 * Serializable. writeToParcel and the Parcel constructor handle five fields in one fixed order:
 * content type, creation time, nested content, operate type, then copyContent. Both must change
 * together, or each read lands on the wrong field.
 */
package com.welvavan.data.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SysMsgItem implements Parcelable, Serializable {


    private static final long serialVersionUID = -8772788238904765217L;

    private long contentType;

    private long createTime;

    private SysMsgContent content = null;

    /**
     * Assigned only by the parcel constructor, because no setter exists, so it is 0 on instances
     * built with the no-arg constructor.
     */
    private int operateType;


    /**
     * 拷贝内容，此内容不需要从json解析，只在内存中使用
     */
    public String copyContent;


    public long getContentType() {
        return contentType;
    }

    public void setContentType(long contentType) {
        this.contentType = contentType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public SysMsgContent getContent() {
        return content;
    }

    public void setContent(SysMsgContent content) {
        this.content = content;
    }

    /**
     * 操作类型，点赞之类的，0不可用，1是点赞
     */
    public int getOperateType() {
        return operateType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.contentType);
        dest.writeLong(this.createTime);
        // writeParcelable also accepts a null content, which the matching readParcelable returns
        // as null.
        dest.writeParcelable(this.content, flags);
        dest.writeInt(this.operateType);
        // Although copyContent is never parsed from JSON, it is still written to the parcel, so it
        // survives being handed to another component.
        dest.writeString(this.copyContent);
    }

    public SysMsgItem() {}

    protected SysMsgItem(Parcel in) {
        this.contentType = in.readLong();
        this.createTime = in.readLong();
        // Passes SysMsgContent's class loader so that the nested Parcelable's class can be found
        // when it is rebuilt.
        this.content = in.readParcelable(SysMsgContent.class.getClassLoader());
        this.operateType = in.readInt();
        this.copyContent = in.readString();
    }

    public static final Parcelable.Creator<SysMsgItem> CREATOR =
            new Parcelable.Creator<SysMsgItem>() {
                public SysMsgItem createFromParcel(Parcel source) {
                    return new SysMsgItem(source);
                }

                public SysMsgItem[] newArray(int size) {
                    return new SysMsgItem[size];
                }
            };
}
