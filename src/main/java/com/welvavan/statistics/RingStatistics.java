/*
 * Reports ring-tone screen views, taps and settings as analytics events, with every call going to
 * StatisticsManager.getInstance() rather than to this object's inherited methods. Callers reach it
 * through a lazily created singleton. The per-ring methods first substitute defaults for missing
 * input: id 0, name "name" and RingSource.OTHER_SOURCE. trackRingHomeEvent then hands the values
 * to the ring download sender and the rest to the ring event sender, while the page and entry
 * methods send one keyed event with no ring data.
 */
package com.welvavan.statistics;

import com.welvavan.module.area.ring.RingApi;
import com.welvavan.module.area.ring.RingInfo;

/**
 * 铃声统计相关
 */
public class RingStatistics extends StatisticsManager {

    private static RingStatistics instance;

    public static final String PAGE_RING_FAVOR = "page_ring_favor";
    public static final String PAGE_RING_DOWNLOAD = "page_ring_download";

    /**
     * Synchronized so two threads racing on the first call cannot each build a separate instance.
     */
    public synchronized static RingStatistics getInstance() {
        if (instance == null) {
            instance = new RingStatistics();
        }
        return instance;
    }

    /**
     * Shared tail of the click and set methods: page is the RingStatKeys key naming the action,
     * and markId carries the source string.
     */
    private void trackRingEvent(int appId, String appName, final String page, String markId) {
        StatisticsManager.getInstance().sendRingEvent(appId, appName, page, markId);
    }

    /**
     * Same argument order as trackRingEvent but routed to the download event sender; only
     * trackRingHomeEvent uses it.
     */
    private void trackRingDownloadEvent(int appId, String appName, final String page, String markId) {
        StatisticsManager.getInstance().sendRingDownloadEvent(appId, appName, page, markId);
    }

    /**
     * Page-show events go through StatisticsManager, as the track*Event helpers do.
     */
    public void trackFavorPageShow() {
        StatisticsManager.getInstance().onEvent(RingStatKeys.ringBell);
    }

    public void trackRingDownloadPageShow() {
        StatisticsManager.getInstance().onEvent(RingStatKeys.ringCenter);
    }

    public void trackRingCallPageShow() {
        StatisticsManager.getInstance().onEvent(RingStatKeys.ringCall);
    }

    public void trackRingHomeEvent(RingInfo ringInfo, String ringSource) {
        // Defaults apply when ringInfo or ringSource is null, so trackRingHomeEvent(null, null)
        // sends id 0, name "name" and source "RING_OTHER".
        int appId = 0;
        String appName = "name";
        String source = RingSource.OTHER_SOURCE;

        // Id and name come from the same object, so both fall back together; a ringInfo whose name
        // is null still sends that null name.
        if (ringInfo != null) {
            appId = ringInfo.id;
        }

        if (ringInfo != null) {
            appName = ringInfo.name;
        }

        if (ringSource != null) {
            source = ringSource;
        }

        trackRingDownloadEvent(appId, appName, RingStatKeys.ringDownload, source);
    }

    public void trackRingLibraryClick(RingInfo ringInfo, String ringSource) {
        int appId = 0;
        String appName = "name";
        String source = RingSource.OTHER_SOURCE;

        if (ringInfo != null) {
            appId = ringInfo.id;
        }

        if (ringInfo != null) {
            appName = ringInfo.name;
        }

        if (ringSource != null) {
            source = ringSource;
        }

        // The play count is requested before the event is sent and uses the defaulted id, so a
        // null ringInfo asks RingApi to count id 0.
        RingApi.getInstance().addPlayCount(appId);

        trackRingEvent(appId, appName, RingStatKeys.ringPlay, source);
    }

    public void trackRingCallSet(RingInfo ringInfo, String ringSource) {
        // Same defaulting as trackRingHomeEvent: with a ringInfo but a null ringSource, the ring's
        // own id and name go out with source "RING_OTHER".
        int appId = 0;
        String appName = "name";
        String source = RingSource.OTHER_SOURCE;

        if (ringInfo != null) {
            appId = ringInfo.id;
        }

        if (ringInfo != null) {
            appName = ringInfo.name;
        }

        if (ringSource != null) {
            source = ringSource;
        }

        trackRingEvent(appId, appName, RingStatKeys.ringSetBell, source);
    }

    public void trackRingBellSet(RingInfo ringInfo, String ringSource) {
        int appId = 0;
        String appName = "name";
        String source = RingSource.OTHER_SOURCE;

        if (ringInfo != null) {
            appId = ringInfo.id;
        }

        if (ringInfo != null) {
            appName = ringInfo.name;
        }

        if (ringSource != null) {
            source = ringSource;
        }

        trackRingEvent(appId, appName, RingStatKeys.ringSetCall, source);
    }

    public void trackRingSmsSet(RingInfo ringInfo, String ringSource) {
        int appId = 0;
        String appName = "name";
        String source = RingSource.OTHER_SOURCE;

        if (ringInfo != null) {
            appId = ringInfo.id;
        }

        if (ringInfo != null) {
            appName = ringInfo.name;
        }

        if (ringSource != null) {
            source = ringSource;
        }

        trackRingEvent(appId, appName, RingStatKeys.ringSetContact, source);
    }

    public void trackRingRecomSet(RingInfo ringInfo, String ringSource) {
        int appId = 0;
        String appName = "name";
        String source = RingSource.OTHER_SOURCE;

        if (ringInfo != null) {
            appId = ringInfo.id;
        }

        if (ringInfo != null) {
            appName = ringInfo.name;
        }

        if (ringSource != null) {
            source = ringSource;
        }

        trackRingEvent(appId, appName, RingStatKeys.ringSetSms, source);
    }

    public void trackRingOtherPage() {
        StatisticsManager.getInstance().onEvent(RingStatKeys.ringSms);
    }

    /**
     * An entry to the ring screens was tapped; the event carries the entry's source.
     */
    public void reportHomeEntry() {
        // All four entry reports share the "ring_entry" event name and differ only in the
        // RingSource value passed as the second argument.
        StatisticsManager.getInstance().onEvent("ring_entry", RingSource.HOME_SOURCE);
    }

    public void reportLibEntry() {
        StatisticsManager.getInstance().onEvent("ring_entry", RingSource.LIB_SOURCE);
    }

    public void reportCallEntry() {
        StatisticsManager.getInstance().onEvent("ring_entry", RingSource.CALL_SOURCE);
    }

    public void reportSmsEntry() {
        StatisticsManager.getInstance().onEvent("ring_entry", RingSource.SMS_SOURCE);
    }

    /**
     * Source tags that callers pass as ringSource; they are plain static strings, so a
     * reassignment is seen by every later event that reads them.
     */
    public static class RingSource {
        public static String HOME_SOURCE = "RING_HOME";
        public static String LIB_SOURCE = "RING_LIB";
        public static String CALL_SOURCE = "RING_CALL";
        public static String SMS_SOURCE = "RING_SMS";
        public static String BELL_SOURCE = "RING_BELL";
        public static String RECOM_SOURCE = "RING_RECOM";

        public static String HOT_SOURCE = "RING_HOT";
        public static String NEW_SOURCE = "RING_NEW";

        /**
         * Fallback source applied by every per-ring track method when ringSource is null.
         */
        public static String OTHER_SOURCE = "RING_OTHER";

    }
}
