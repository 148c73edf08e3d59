/*
 * Tracks how many cold-launch splash ads were shown today against a daily limit taken from
 * AdManager. The singleton reads the limit and today's count once, in its constructor. The count
 * is kept in ConfigPref as a JSON record of a day string and a count, and it is reset to zero when
 * the stored day is not today. recordShow increments and saves the count, and isLimitReached
 * compares it with the limit.
 */
package com.welvavan.cooperationproducer.pribefen.controller;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.cooperationproducer.pribefen.AdManager;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.pref.ConfigPref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ColdLaunchController {

    private int todayShowCount;
    /**
     * A value of zero or below means no limit; see isLimitReached.
     */
    private int maxDailyShows = 0;

    /**
     * The nested holder delays creating the singleton until getInstance first runs, and class
     * initialization makes that creation happen only once.
     */
    private static class InstanceHolder {
        private static final ColdLaunchController INSTANCE = new ColdLaunchController();
    }

    public static ColdLaunchController getInstance() {
        return ColdLaunchController.InstanceHolder.INSTANCE;
    }

    /**
     * Returns the current day as year-month-day text for the default time zone; stored records are
     * compared with it by string equality.
     */
    private String formatToday() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
        ).format(date);
    }

    private void loadConfig() {
        maxDailyShows = AdManager.getInstance().getStartupDailyLimit();
        loadRecord();
    }

    private void loadRecord() {
        // A missing key falls back to an empty JSON object, and a parse failure leaves record
        // null; either way there is no usable dayTime, so the count below is zero.
        String jsonString = ConfigPref.getInstance().getString("KEY_YFAN_COLD_SPLASH_RECORD", "{}");
        ColdLaunchRecord record = null;
        try {
            record = Json.fromJson(jsonString, ColdLaunchRecord.class);
        } catch (Exception ignored) {
        }

        // Only a record stamped with today's date restores its count; a record from an older day,
        // or one with a missing or empty date, starts the day at zero.
        if (record != null && CollectionUtils.isNotEmptyString(record.dayTime)) {
            String todayString = formatToday();
            if (record.dayTime.equals(todayString)) {
                todayShowCount = record.showCounts;
            } else {
                todayShowCount = 0;
            }
        } else {
            todayShowCount = 0;
        }
    }

    /**
     * Increments the count in memory, then overwrites the stored record with today's date and the
     * new count, so a restart later that day resumes from it.
     */
    public void recordShow() {
        todayShowCount++;
        ColdLaunchRecord record = new ColdLaunchRecord();
        record.dayTime = formatToday();
        record.showCounts = todayShowCount;

        ConfigPref.getInstance().putString("KEY_YFAN_COLD_SPLASH_RECORD", Json.toJson(record));
    }

    /**
     * With a limit of 3, counts 0 to 2 return false and a count of 3 or more returns true; a limit
     * of 0 or less never blocks.
     */
    public boolean isLimitReached() {
        if (maxDailyShows <= 0) {
            return false;
        }
        return todayShowCount >= maxDailyShows;
    }

    private ColdLaunchController() {
        loadConfig();
    }

    /**
     * Day stamp and count stored as JSON; the Parcel methods read and write both fields in one
     * order, string then int.
     */
    private static class ColdLaunchRecord implements Parcelable {
        public String dayTime;
        public int showCounts;


        public ColdLaunchRecord() {
        }

        public void readFromParcel(Parcel source) {
            this.dayTime = source.readString();
            this.showCounts = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dayTime);
            dest.writeInt(this.showCounts);
        }

        protected ColdLaunchRecord(Parcel in) {
            this.dayTime = in.readString();
            this.showCounts = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ColdLaunchRecord> CREATOR = new Parcelable.Creator<ColdLaunchRecord>() {
            @Override
            public ColdLaunchRecord createFromParcel(Parcel source) {
                return new ColdLaunchRecord(source);
            }

            @Override
            public ColdLaunchRecord[] newArray(int size) {
                return new ColdLaunchRecord[size];
            }
        };
    }
}
