package com.welvavan.tencentgame.statistics;

/**
 * Reports one zone statistic at once; the upload goes through TencentZoneStatReporter.
 */
public class TencentZoneStatisticsReporter {

    private static final TencentZoneStatisticsReporter INSTANCE = new TencentZoneStatisticsReporter();

    public static TencentZoneStatisticsReporter getInstance() {
        return INSTANCE;
    }

    public void report(TencentZoneStatisticsInfo info) {
        TencentZoneStatReporter.getInstance().reportSingle(info);
    }
}
