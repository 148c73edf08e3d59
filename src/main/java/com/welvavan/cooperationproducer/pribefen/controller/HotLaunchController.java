/*
 * Decides whether a splash ad may show when the app comes back to the foreground, by tracking
 * today's load count and the time of the last load. The singleton's constructor reads the daily
 * cap and the interval in seconds from AdManager. It then restores the count and the last-load
 * time from a JSON record in ConfigPref, resetting both when the stored day is not today.
 * recordSplashLoad reloads that record before incrementing, so the count follows the stored value.
 * Separate pending and ready flags let callers record the state of an ad in flight.
 */
package com.welvavan.cooperationproducer.pribefen.controller;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.welvavan.cooperationproducer.pribefen.AdManager;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.pref.ConfigPref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HotLaunchController {
    private static final String TAG = "HotLaunchController";

    // Config
    private int splashWindowSeconds = 100;

    /**
     * Daily cap on loads; loadConfig replaces this default with the AdManager value.
     */
    private int maxLoadCount = 10;
    private int loadCount;
    private int unusedCount;
    /**
     * Time of the last recorded load in epoch milliseconds, compared in isWithinSplashWindow.
     */
    private long lastShowTime;
    private long unusedTime;

    private boolean adPending;
    private boolean adReady;

    private static class InstanceHolder {
        private static final HotLaunchController INSTANCE = new HotLaunchController();
    }

    public static HotLaunchController getInstance() {
        return HotLaunchController.InstanceHolder.INSTANCE;
    }

    private String formatToday() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
        ).format(date);
    }

    private void loadConfig() {
        maxLoadCount = AdManager.getInstance().getRestartDailyLimit();
        // The interval is in seconds; isWithinSplashWindow compares it with the elapsed
        // milliseconds divided by 1000.
        splashWindowSeconds = AdManager.getInstance().getRestartShowInterval();

        loadRecord();
        reserved();
    }

    private void loadRecord() {
        String jsonString = ConfigPref.getInstance().getString("KEY_YFAN_HOT_SPLASH_RECORD", "{}");
        HotLaunchRecord record = null;
        try {
            record = Json.fromJson(jsonString, HotLaunchRecord.class);
        } catch (Exception ignored) {
        }

        // When the stored day is not today, or no usable record exists, the count is zeroed and
        // lastShowTime is set to now, so the interval counts from this read rather than from an
        // earlier day.
        if (record != null && CollectionUtils.isNotEmptyString(record.dayTime)) {
            String todayString = formatToday();
            if (record.dayTime.equals(todayString)) {
                loadCount = record.showCounts;
                lastShowTime = record.preShowTime;
            } else {
                loadCount = 0;
                lastShowTime = System.currentTimeMillis();
            }
        } else {
            loadCount = 0;
            lastShowTime = System.currentTimeMillis();
        }
    }

    public void recordSplashLoad() {
        // Reading the record first picks up the saved count, and resets it when the day has
        // changed, before the increment.
        loadRecord();
        loadCount++;
        lastShowTime = System.currentTimeMillis();
        HotLaunchRecord record = new HotLaunchRecord();
        record.dayTime = formatToday();
        record.showCounts = loadCount;
        record.preShowTime = lastShowTime;
        ConfigPref.getInstance().putString("KEY_YFAN_HOT_SPLASH_RECORD", Json.toJson(record));
        Log.d(TAG, "addSplashLoadNumber:");
    }

    public boolean isLoadNumberReached() {
        Log.d(TAG, "loadNumberForSplash:" + loadCount);
        // With a cap of 10, loads 0 to 9 return false and the tenth load makes this true; a cap of
        // 0 or less is met at once.
        return loadCount >= maxLoadCount;
    }

    public boolean isWithinSplashWindow() {
        // A zero time is replaced by now, so the window starts at this check instead of being
        // reported as long passed.
        if (lastShowTime == 0) {
            lastShowTime = System.currentTimeMillis();
        }
        Log.d(TAG, "splash time:" + ((System.currentTimeMillis() - lastShowTime) / 1000));
        // Integer division truncates: with a 100 second window, 99.9 seconds elapsed gives 99 and
        // returns true, and 100 seconds returns false.
        return (System.currentTimeMillis() - lastShowTime) / 1000 < splashWindowSeconds;
    }

    /**
     * The pending and ready flags are plain fields; only callers set and read them, with no link
     * to the load count or timing.
     */
    public void setAdPending(boolean adPending) {
        this.adPending = adPending;
    }

    public void setAdReady(boolean adReady) {
        this.adReady = adReady;
    }

    public boolean isAdPending() {
        return adPending;
    }

    public boolean isAdReady() {
        return adReady;
    }

    public boolean isSplashEnabled() {
        return AdManager.getInstance().isRestartAdEnabled();
    }

    private HotLaunchController() {
        loadConfig();
    }

    private void reserved() {
    }

    /**
     * Same JSON record as the cold-launch one plus preShowTime; the Parcel methods keep the order
     * string, int, long.
     */
    private static class HotLaunchRecord implements Parcelable {
        public HotLaunchRecord() {
        }

        public String dayTime;
        public int showCounts;
        public long preShowTime;

        // Parcelable 反序列化构造函数
        protected HotLaunchRecord(Parcel in) {
            this.dayTime = in.readString();
            this.showCounts = in.readInt();
            this.preShowTime = in.readLong();
        }

        // 写入 Parcel
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dayTime);
            dest.writeInt(this.showCounts);
            dest.writeLong(this.preShowTime);
        }

        // 描述内容（通常返回 0）
        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel source) {
            this.dayTime = source.readString();
            this.showCounts = source.readInt();
            this.preShowTime = source.readLong();
        }

        // CREATOR 用于从 Parcel 实例化对象
        public static final Parcelable.Creator<HotLaunchRecord> CREATOR = new Parcelable.Creator<HotLaunchRecord>() {
            @Override
            public HotLaunchRecord createFromParcel(Parcel source) {
                return new HotLaunchRecord(source);
            }

            @Override
            public HotLaunchRecord[] newArray(int size) {
                return new HotLaunchRecord[size];
            }
        };
    }
}
