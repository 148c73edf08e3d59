package com.welvavan;

import com.welvavan.statistics.StatisticsManager;
import java.util.Properties;

/**
 * Statistics events of the recommended topic screens.
 */
public class EventTracker extends StatisticsManager {

    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    protected EventTracker() {
    }

    public void sendCmsEvent(String value, String value2, String value3) {
        send("cms_event", value, value2, value3);
    }

    public void sendPushEvent(int value, int value2) {
        send("push_event", value, value2);
    }

    public void sendStatEvent(String event) {
        send(event);
    }

    public void trackApkDownload(String value) {
        send("apk_download", value);
    }

    public void trackClick(String event) {
        send(event);
    }

    public void trackCmsEvent(String value, String value2, String value3) {
        send("cms_event", value, value2, value3);
    }
}
