/*
 * Sends zone statistics. Each call serializes a list of TencentZoneStatisticsInfo to JSON and
 * queues it with StatisticsManager as one upload to the report URL. The upload carries the common
 * device parameters plus that JSON under tencent_stat_info.
 */
package com.welvavan.tencentgame.statistics;

import com.welvavan.framework.base.json.Json;
import com.welvavan.http.request.PostParam;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.statistics.StatInfo;
import com.welvavan.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯专区自有统计的上报类
 *
 */
public class TencentZoneStatReporter {

    private static final String REPORT_URL = ServerUrls.toolsHost + "/tencent/region/data/report" + "/ANDROID/4.1.6";

    private static TencentZoneStatReporter instance = null;

    private void sendStatJson(String statJson) {
        // A new TencentZoneCommonStatParams each time gives every upload its own parameter list.
        StatInfo info = new TencentZoneCommonStatParams();
        info.url = REPORT_URL;
        info.params.add(new PostParam("tencent_stat_info", statJson));

        Logger.info("TenCentZoneExposureStatistics", "info is " + info.toString());
        StatisticsManager.getInstance().enqueueUpload(info);
    }

    public synchronized static TencentZoneStatReporter getInstance() {
        if (instance == null) {
            instance = new TencentZoneStatReporter();
        }

        return instance;
    }

    /**
     * A single record is still wrapped in a one-element list so the server always gets a JSON
     * array; reportSingleInfo does the same.
     */
    public void reportSingle(TencentZoneStatisticsInfo info) {
        if (info == null) {
            return;
        }

        List<TencentZoneStatisticsInfo> statInfoList = new ArrayList<>();
        statInfoList.add(info);

        sendStatJson(Json.toJson(statInfoList));
    }

    public void reportSingleInfo(TencentZoneStatisticsInfo info) {
        if (info == null) {
            return;
        }

        List<TencentZoneStatisticsInfo> statInfoList = new ArrayList<>();

        statInfoList.add(info);

        sendStatJson(Json.toJson(statInfoList));
    }

    // use for normal batch report
    public void reportBatch(List<TencentZoneStatisticsInfo> statInfoList) {
        // Only null is filtered out; an empty list is still queued for upload.
        if (statInfoList == null) {
            return;
        }
        sendStatJson(Json.toJson(statInfoList));
    }
}
