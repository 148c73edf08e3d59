/*
 * Turns download lifecycle events into zone statistics, but only for games passed earlier to
 * onGameRegistered with a download stat attached. Registration stores the game in gameInfos by
 * appid and reports an install-type event. Later download starts and failures are matched back to
 * that entry through the ResDbManager record for the download URL. onGameRemoved reports once more
 * and drops the entry. The three mappers turn the stat's source event into the id reported for
 * each stage.
 */
package com.welvavan.tencentgame.statistics;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;

import java.util.HashMap;
import java.util.Map;

public class TencentZoneDownloadReporter {
    /**
     * Overwritten on each registration with that game's install state. It is sent as the type
     * field of every later event, for whichever game it concerns, until the next registration.
     */
    private int installState;
    /**
     * Registered games keyed by appid; registering the same appid again replaces the earlier
     * entry.
     */
    private Map<Long, GameInfo> gameInfos;

    public static TencentZoneDownloadReporter getInstance() {
        return ReporterHolder.instance;
    }

    private TencentZoneDownloadReporter() {
        gameInfos = new HashMap<>();
    }

    public void onDownloadStarted(@NonNull Order order) {

        ResDbInfo gameInfo = ResDbManager.getInstance().queryByUrl(order.getLink().getUrl());
        // A download is not reported if its URL has no ResDbManager record, or if its appid was
        // never registered or has already been removed.
        if (gameInfo == null || gameInfos.get(gameInfo.appid) == null) {
            // 该下载的游戏不是腾讯专区曝光给用户的游戏
            return;
        }

        TencentZoneDownloadStat downloadStat = gameInfos.get(gameInfo.appid).tencentZoneDownloadStat;
        if (downloadStat == null) {
            return;
        }

        TencentZoneStatisticsInfo info = new TencentZoneStatisticsInfo(
                downloadStat.location_id,
                downloadStat.sence,
                downloadStat.source_sence,
                toStartEventId(downloadStat.event),
                downloadStat.tencentId,
                System.currentTimeMillis(),
                0,
                installState);
        TencentZoneStatReporter.getInstance().reportSingle(info);
    }

    public void onDownloadFailed(@NonNull Order order) {
        ResDbInfo gameInfo = ResDbManager.getInstance().queryByUrl(order.getLink().getUrl());

        if (gameInfo == null || gameInfos.get(gameInfo.appid) == null) {
            // 该下载的游戏不是腾讯专区曝光给用户的游戏
            return;
        }

        TencentZoneDownloadStat downloadStat = gameInfos.get(gameInfo.appid).tencentZoneDownloadStat;

        if (downloadStat == null) {
            return;
        }

        // Same record as a start, but with the fail event id and status -1.
        TencentZoneStatisticsInfo info = new TencentZoneStatisticsInfo(
                downloadStat.location_id,
                downloadStat.sence,
                downloadStat.source_sence,
                toFailEventId(downloadStat.event),
                downloadStat.tencentId,
                System.currentTimeMillis(),
                -1,
                installState);
        TencentZoneStatReporter.getInstance().reportSingle(info);
    }

    public void onGameRegistered(@NonNull GameInfo gameInfo) {
        if (gameInfo.tencentZoneDownloadStat == null) {
            return;
        }

        // Stored before queryInstallState runs, because that method looks the game up in this map;
        // in the other order it would find nothing and return 0.
        gameInfos.put(gameInfo.appid, gameInfo);
        TencentZoneDownloadStat downloadStat = gameInfo.tencentZoneDownloadStat;

        installState = queryInstallState(gameInfo.appid);
        TencentZoneStatisticsInfo info = new TencentZoneStatisticsInfo(
                downloadStat.location_id,
                downloadStat.sence,
                downloadStat.source_sence,
                toInstallEventId(downloadStat.event),
                downloadStat.tencentId,
                System.currentTimeMillis(),
                0,
                installState);

        TencentZoneStatReporter.getInstance().reportSingle(info);
    }

    public void onGameRemoved(@NonNull ResDbInfo gameInfo) {
        if (gameInfos.get(gameInfo.appid) == null) {
            return;
        }

        GameInfo gameInfo1 = gameInfos.get(gameInfo.appid);
        TencentZoneDownloadStat downloadStat = gameInfo1.tencentZoneDownloadStat;

        // The entry is removed even without a download stat; the report uses the fail event id
        // with status 0.
        if (downloadStat != null) {
            TencentZoneStatisticsInfo info = new TencentZoneStatisticsInfo(
                    downloadStat.location_id,
                    downloadStat.sence,
                    downloadStat.source_sence,
                    toFailEventId(downloadStat.event),
                    downloadStat.tencentId,
                    System.currentTimeMillis(),
                    0,
                    installState);

            TencentZoneStatReporter.getInstance().reportSingle(info);
        }

        gameInfos.remove(gameInfo1.appid);
    }

    // 按来源事件映射上报的事件id
    private int toStartEventId(int eventId) {
        // Mapping for source event 513: start 14, install 13, fail 15. For 608: 24, 23, 25. Any
        // other value: 4, 3, 5.
        switch (eventId) {
            case 513:
                return 14;
            case 608:
                return 24;
            default:
                return 4;
        }
    }

    private int toInstallEventId(int eventId) {
        switch (eventId) {
            case 513:
                return 13;
            case 608:
                return 23;
            default:
                return 3;
        }
    }

    private int toFailEventId(int eventId) {
        switch (eventId) {
            case 513:
                return 15;
            case 608:
                return 25;
            default:
                return 5;
        }
    }

    /**
     * 查询游戏安装状态, 提供给服务器
     * 0: 无游戏信息, 1: 未安装, 2: 已安装
     */
    private int queryInstallState(long appId) {
        // 0 also covers a registered game with no package name. For example, a registered game
        // whose package is present returns 2.
        int isSetup = 0;

        GameInfo gameInfo = gameInfos.get(appId);

        if (gameInfo != null && gameInfo.packname != null) {
            boolean isInstalled = AndroidApkPackage.isAppInstalled(AppContext.getInstance().getAppContext(), gameInfo.packname);

            if (isInstalled) {
                isSetup = 2;
            } else {
                isSetup = 1;
            }
        }

        return isSetup;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * runs this exactly once, even with concurrent callers.
     */
    private static class ReporterHolder {
        private static final TencentZoneDownloadReporter instance = new TencentZoneDownloadReporter();
    }
}
