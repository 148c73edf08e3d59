/*
 * One statistics record as sent in the zone's report JSON: placement fields, event id, timestamp,
 * the id string, status and type. Equality and hashing cover every field except event_time, so the
 * same record at different times counts as equal. toString shows only the placement, event and id
 * fields. Parcel order follows the field declarations.
 */
package com.welvavan.tencentgame.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;

/**
 * 腾讯资源区, 曝光信息
 *
 */

public class TencentZoneStatisticsInfo implements Parcelable {

    public int location_id;
    public int sence;
    public int source_sence;
    public int event;
    public long event_time;
    public String id_list;

    /**
     * The download reporter passes 0 or -1 as status, and the game's install state (0, 1 or 2) as
     * type.
     */
    public int status;
    public int type;

    public TencentZoneStatisticsInfo(int location_id, int sence, int source_sence, int event, String id_list,
                                     long eventTime, int status, int type) {
        this.location_id = location_id;
        this.sence = sence;
        this.source_sence = source_sence;
        this.event = event;
        this.id_list = id_list;
        this.event_time = eventTime;
        this.status = status;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TencentZoneStatisticsInfo otherObject = (TencentZoneStatisticsInfo) o;
        // A null id_list makes the record unequal to any other object, even a copy with the same
        // fields; only the same reference matches.
        return id_list != null && id_list.equals(otherObject.id_list) &&
                location_id == otherObject.location_id &&
                sence == otherObject.sence &&
                source_sence == otherObject.source_sence &&
                event == otherObject.event &&
                status == otherObject.status &&
                type == otherObject.type;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Null and empty id_list both add 0, which agrees with equals. For example, with id_list
        // null, location_id 1 and everything else 0, the result is 1 after location_id, and five
        // multiplications by 31 give 28629151.
        result = 31 * result + (CollectionUtils.isNotEmptyString(id_list) ? id_list.hashCode() : 0);
        result = 31 * result + location_id;
        result = 31 * result + sence;
        result = 31 * result + source_sence;
        result = 31 * result + event;
        result = 31 * result + status;
        result = 31 * result + type;

        return result;
    }

    @Override
    public String toString() {
        return "TencentZoneStatisticsInfo{" +
                "location_id=" + location_id +
                ", sence=" + sence +
                ", source_sence=" + source_sence +
                ", event=" + event +
                ", id_list='" + id_list + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor, field by field.
        dest.writeInt(this.location_id);
        dest.writeInt(this.sence);
        dest.writeInt(this.source_sence);
        dest.writeInt(this.event);
        dest.writeLong(this.event_time);
        dest.writeString(this.id_list);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
    }

    protected TencentZoneStatisticsInfo(Parcel in) {
        this.location_id = in.readInt();
        this.sence = in.readInt();
        this.source_sence = in.readInt();
        this.event = in.readInt();
        this.event_time = in.readLong();
        this.id_list = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<TencentZoneStatisticsInfo> CREATOR = new Creator<TencentZoneStatisticsInfo>() {
        @Override
        public TencentZoneStatisticsInfo createFromParcel(Parcel source) {
            return new TencentZoneStatisticsInfo(source);
        }

        @Override
        public TencentZoneStatisticsInfo[] newArray(int size) {
            return new TencentZoneStatisticsInfo[size];
        }
    };
}
