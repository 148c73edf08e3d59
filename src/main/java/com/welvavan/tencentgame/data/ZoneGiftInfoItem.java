/*
 * Describes one gift package with text, time and id fields plus a list of ContentLog records, and
 * parcels the whole tree. The outer writeToParcel writes its nine scalar fields and then the
 * ContentLog list, whose elements are written by ContentLog.writeToParcel. The Parcel constructor
 * reads the same sequence and rebuilds each log through ContentLog.CREATOR. Both classes rely on
 * the reader and the writer keeping the same field order and types.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 个人礼包信息
 */
public class ZoneGiftInfoItem implements Parcelable {

    /**
     * A nested record parcelled as six strings and one long; createTime sits third, between count
     * and app_name, in both the writer and the reader.
     */
    public static class ContentLog implements Parcelable {
        public String icon;
        public String count;
        public long createTime;
        public String app_name;
        public String gift_id;
        public String name;
        public String id;

        protected ContentLog(Parcel in) {
            icon = in.readString();
            count = in.readString();
            createTime = in.readLong();
            app_name = in.readString();
            gift_id = in.readString();
            name = in.readString();
            id = in.readString();
        }

        public static final Creator<ContentLog> CREATOR = new Creator<ContentLog>() {
            @Override
            public ContentLog createFromParcel(Parcel in) {
                return new ContentLog(in);
            }

            @Override
            public ContentLog[] newArray(int size) {
                return new ContentLog[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon);
            dest.writeString(count);
            dest.writeLong(createTime);
            dest.writeString(app_name);
            dest.writeString(gift_id);
            dest.writeString(name);
            dest.writeString(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public String gift_desc;
    /**
     * Stored as a string, unlike the three time fields, which are longs.
     */
    public String receive_times;
    public long createTime;
    public String app_name;
    public long expirationTime;
    public String gift_id;
    public long effectiveTime;
    public String name;
    public String id;
    public List<ContentLog> content;

    /**
     * Reads strings and longs interleaved exactly as writeToParcel writes them, for example
     * readLong for createTime right after receive_times; reading a long where a string was written
     * would shift every later field and break the content list.
     */
    protected ZoneGiftInfoItem(Parcel in) {
        gift_desc = in.readString();
        receive_times = in.readString();
        createTime = in.readLong();
        app_name = in.readString();
        expirationTime = in.readLong();
        gift_id = in.readString();
        effectiveTime = in.readLong();
        name = in.readString();
        id = in.readString();
        // Comes last in the parcel, so the list is decoded only after all scalar fields have been
        // consumed.
        content = in.createTypedArrayList(ContentLog.CREATOR);
    }

    public static final Creator<ZoneGiftInfoItem> CREATOR = new Creator<ZoneGiftInfoItem>() {
        @Override
        public ZoneGiftInfoItem createFromParcel(Parcel in) {
            return new ZoneGiftInfoItem(in);
        }

        @Override
        public ZoneGiftInfoItem[] newArray(int size) {
            return new ZoneGiftInfoItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gift_desc);
        dest.writeString(receive_times);
        dest.writeLong(createTime);
        dest.writeString(app_name);
        dest.writeLong(expirationTime);
        dest.writeString(gift_id);
        dest.writeLong(effectiveTime);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeTypedList(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
