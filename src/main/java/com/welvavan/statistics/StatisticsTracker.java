package com.welvavan.statistics;

import java.util.Properties;

/**
 * Statistics events of the comment and profile screens.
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
