package com.welvavan;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Once-a-day marks: markToday(key) marks the key as done today, isMarkedToday(key) tells whether it was marked today.
 */
public class DailyMarks {

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getAppContext().getSharedPreferences("daily-marks", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static boolean isMarkedToday(String key) {
        return today().equals(prefs().getString(key, null));
    }

    public static void markToday(String key) {
        prefs().edit().putString(key, today()).apply();
    }
}
