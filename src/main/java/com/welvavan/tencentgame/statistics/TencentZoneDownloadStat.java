/*
 * Parcelable record of where a game was shown and which event led to it. It is attached to
 * GameInfo and copied field for field into TencentZoneStatisticsInfo by the download reporter,
 * with tencentId becoming id_list.
 */
package com.welvavan.tencentgame.statistics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏下载的信息统计
 */
public class TencentZoneDownloadStat implements Parcelable {

    public int location_id;
    public int sence;
    public int source_sence;
    public int event;
    public String tencentId;

    /**
     * Parameter order differs from field order: tencentId comes before event.
     */
    public TencentZoneDownloadStat(int location_id, int sence, int source_sence, String tencentId, int event) {
        this.location_id = location_id;
        this.sence = sence;
        this.source_sence = source_sence;
        this.event = event;
        this.tencentId = tencentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order follows the constructor, not the field declarations. The Parcel constructor
        // must read in exactly this order, or values shift into the wrong fields.
        dest.writeInt(this.location_id);
        dest.writeInt(this.sence);
        dest.writeInt(this.source_sence);
        dest.writeString(this.tencentId);
        dest.writeInt(this.event);
    }

    protected TencentZoneDownloadStat(Parcel in) {
        this.location_id = in.readInt();
        this.sence = in.readInt();
        this.source_sence = in.readInt();
        this.tencentId = in.readString();
        this.event = in.readInt();
    }

    public static final Creator<TencentZoneDownloadStat> CREATOR = new Creator<TencentZoneDownloadStat>() {
        @Override
        public TencentZoneDownloadStat createFromParcel(Parcel source) {
            return new TencentZoneDownloadStat(source);
        }

        @Override
        public TencentZoneDownloadStat[] newArray(int size) {
            return new TencentZoneDownloadStat[size];
        }
    };
}
