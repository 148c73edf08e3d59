/*
 * Describes one splash screen entry: its id, display window, image and link URLs and a type.
 * SplashManager fetches it inside SplashPack, SplashPref stores it as JSON, and getCachedSplash
 * checks startTime and duration against the current time in seconds. Identity is the id alone, and
 * it can also be passed as a Parcelable with a fixed field order.
 */
package com.welvavan.module.splash;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashInfo implements Parcelable {

	/**
	 * The only field used by equals and hashCode, and the value passed back when reporting clicks.
	 */
	public long id;
	public int second;

	/**
	 * Compared against System.currentTimeMillis() / 1000 in getCachedSplash, so it is in epoch
	 * seconds, like duration.
	 */
	public long startTime;		// 开始展示时间
	public long duration;		// 展示时长, 单位 s

	public String imgUrl;		// 图片url
	public String url;

	public String protocolUrl;

    public int type;

	/**
	 * Two entries with the same id are equal even if their URLs or window differ, so an updated
	 * splash with an unchanged id compares equal to the old one.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SplashInfo that = (SplashInfo) o;

		return id == that.id;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits of the long id into the low 32, consistent with equals comparing
		// id alone.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		return "SplashInfo{" +
				"id=" + id +
				", second=" + second +
				", startTime=" + startTime +
				", duration=" + duration +
				", imgUrl='" + imgUrl + '\'' +
				", url='" + url + '\'' +
				", protocolUrl='" + protocolUrl + '\'' +
				'}';
	}

    /**
     * Maps named display modes to the ints 1 and 2, which getValue returns.
     */
    public static enum SplashType {
        FULL_SCREEN(1), PORTION_SCREEN(2);

        private int value;

        private SplashType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: id, second, startTime, duration, the three URLs, type. The Parcel
		// constructor reads in the same order.
		dest.writeLong(this.id);
		dest.writeInt(this.second);
		dest.writeLong(this.startTime);
		dest.writeLong(this.duration);
		dest.writeString(this.imgUrl);
		dest.writeString(this.url);
		dest.writeString(this.protocolUrl);
        dest.writeInt(this.type);
	}

	public SplashInfo() {
	}

	protected SplashInfo(Parcel in) {
		this.id = in.readLong();
		this.second = in.readInt();
		this.startTime = in.readLong();
		this.duration = in.readLong();
		this.imgUrl = in.readString();
		this.url = in.readString();
		this.protocolUrl = in.readString();
        this.type = in.readInt();
	}

	public static final Parcelable.Creator<SplashInfo> CREATOR = new Parcelable.Creator<SplashInfo>() {
		@Override
		public SplashInfo createFromParcel(Parcel source) {
			return new SplashInfo(source);
		}

		@Override
		public SplashInfo[] newArray(int size) {
			return new SplashInfo[size];
		}
	};
}
