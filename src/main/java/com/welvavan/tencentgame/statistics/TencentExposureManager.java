package com.welvavan.tencentgame.statistics;

/**
 * The zone exposure tracker a list hands to its rows, so that their nested lists report
 * exposures into the same de-duplicating tracker.
 */
public class TencentExposureManager extends ZoneExposureTracker {
}
