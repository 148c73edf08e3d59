/*
 * A record of thirteen fields, mostly strings plus an int index and a long createTime, passed
 * between components as a Parcel. The only constructor reads from a Parcel, so instances come from
 * CREATOR or from code that can reach the protected constructor. writeToParcel and that
 * constructor follow the same field order, so adding or moving a field means changing both at the
 * same position.
 */
package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

public class TencentInfo implements Parcelable {
    public String giftVO;
    public String link_url;
    public int index;
    public String desc;
    public String tencentTag;
    public long createTime;
    public String sence;
    public String picture_url;
    public String app_name;
    public String icon_url;
    public String name;
    public String id;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: giftVO, link_url, index, desc, tencentTag, createTime, sence, picture_url,
        // app_name, icon_url, name, id, type.
        dest.writeString(this.giftVO);
        dest.writeString(this.link_url);
        // index is written as an int and createTime as a long; reading either with the other width
        // would misalign every later field.
        dest.writeInt(this.index);
        dest.writeString(this.desc);
        dest.writeString(this.tencentTag);
        dest.writeLong(this.createTime);
        dest.writeString(this.sence);
        dest.writeString(this.picture_url);
        dest.writeString(this.app_name);
        dest.writeString(this.icon_url);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.type);
    }

    protected TencentInfo(Parcel in) {
        this.giftVO = in.readString();
        this.link_url = in.readString();
        this.index = in.readInt();
        this.desc = in.readString();
        this.tencentTag = in.readString();
        this.createTime = in.readLong();
        this.sence = in.readString();
        this.picture_url = in.readString();
        this.app_name = in.readString();
        this.icon_url = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<TencentInfo> CREATOR = new Parcelable.Creator<TencentInfo>() {
        @Override
        public TencentInfo createFromParcel(Parcel source) {
            return new TencentInfo(source);
        }

        @Override
        public TencentInfo[] newArray(int size) {
            return new TencentInfo[size];
        }
    };
}
