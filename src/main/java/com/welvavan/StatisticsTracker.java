package com.welvavan;

import com.welvavan.statistics.StatisticsManager;
import java.util.Properties;

/**
 * Statistics events of the profession screen.
 */
public class StatisticsTracker extends StatisticsManager {

    private static StatisticsTracker instance;

    public static synchronized StatisticsTracker getInstance() {
        if (instance == null) {
            instance = new StatisticsTracker();
        }
        return instance;
    }

    protected StatisticsTracker() {
    }

}
