package com.welvavan.statistics;

import android.app.Activity;
import java.util.Properties;

/**
 * Statistics events of the resource and base screens, with the pause and resume of each activity.
 */
public class Statistics extends StatisticsManager {

    private static Statistics instance;

    public static synchronized Statistics getInstance() {
        if (instance == null) {
            instance = new Statistics();
        }
        return instance;
    }

    protected Statistics() {
    }

    /** Marks the start of the app. */
    public void init() {
        send("app_start");
    }

    public void onPause(Activity activity) {
        send("page_pause", activity.getClass().getSimpleName());
    }

    public void onResume(Activity activity) {
        send("page_resume", activity.getClass().getSimpleName());
    }

    public void reportEvent(String event, long value) {
        send(event, value);
    }

    public void trackEvent(String event, long value) {
        send(event, value);
    }
}
