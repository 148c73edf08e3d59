package com.welvavan;

import com.welvavan.statistics.StatisticsManager;
import java.util.Properties;

/**
 * Statistics events of the resource detail screen.
 */
public class StatManager extends StatisticsManager {

    private static StatManager instance;

    public static synchronized StatManager getInstance() {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    protected StatManager() {
    }

    public void trackDeleteClick() {
        send("delete_click");
    }

    public void trackDownloadStart(String value) {
        send("download_start", value);
    }

    public void trackOnlinePlay(String value) {
        send("online_play", value);
    }

    public void trackOnlineWatch(String value) {
        send("online_watch", value);
    }
}
