/*
 * Collects exposure records in memory and sends them in batches. The first addExposures while no
 * send is scheduled queues one 30 seconds later on the main thread, and everything added before it
 * runs goes in that batch. When the app goes to the background, the pending send is cancelled and
 * the list is saved to ConfigPref as JSON. restoreSavedExposures registers that background handler
 * and reloads the saved list; without that call, the handler is never registered.
 */
package com.welvavan.tencentgame.statistics;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.pref.ConfigPref;

import java.util.ArrayList;
import java.util.List;

/**
 * 曝光内存数据存储管理类, 单例, 线程不安全
 */

public class TencentZoneExposureManager {

    public static TencentZoneExposureManager getInstance() {
        return SingletonHolder.instance;
    }

    private TencentZoneExposureManager() {
    }

    private static class SingletonHolder {
        private static TencentZoneExposureManager instance = new TencentZoneExposureManager();
    }

    /**
     * Shared by add, flush and the background save with no locking; the flush reads it on the main
     * thread.
     */
    private List<TencentZoneStatisticsInfo> pendingExposures = new ArrayList<>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flushExposures();
        }
    };

    private void resetFlushState() {
        flushScheduled = false;
    }

    private void flushExposures() {
        // reportBatch turns the list into JSON before it returns, so clearing the list right after
        // does not change what was sent.
        TencentZoneStatReporter.getInstance().reportBatch(pendingExposures);

        pendingExposures.clear();
        resetFlushState();
    }

    /**
     * True from scheduling a flush until it runs or is cancelled, so repeated adds post only one
     * delayed task.
     */
    private boolean flushScheduled = false;

    public void addExposures(@Nullable List<TencentZoneStatisticsInfo> exposures) {
        if (CollectionUtils.isEmptyCollection(exposures)) {
            return;
        }

        //添加所有曝光
        pendingExposures.addAll(exposures);
        Logger.debug("sSubmitExposureList曝光!", Json.toJson(pendingExposures));
        if (!flushScheduled) {
            // 30 * 1000 ms is 30 seconds, counted from the first add, not the latest.
            mainHandler.postDelayed(flushTask, 30 * 1000);
            flushScheduled = true;
        }
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {

        // 应用进入后台
        @EventNotifyCenter.MessageHandler(message = 4642)
        public void appEnterBackground() {
            if(flushScheduled){
                mainHandler.removeCallbacks(flushTask);
                resetFlushState();
            }
            // The list is not cleared here; it stays in memory, and the next flush still sends it.
            String contents = Json.toJson(pendingExposures);
            ConfigPref.getInstance().putString("TENCENT_ZONE_EXPOSURE_STATISTICS_DATA_SAVE", contents);
        }
    };

    // 恢复之前保存下来的曝光数据
    public void restoreSavedExposures() {
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        String contents = ConfigPref.getInstance().getString("TENCENT_ZONE_EXPOSURE_STATISTICS_DATA_SAVE", "[]");
        try {
            // Malformed saved JSON is dropped silently; valid entries are appended after anything
            // already pending.
            List<TencentZoneStatisticsInfo> list = Json.fromJsonArray(contents, TencentZoneStatisticsInfo.class);
            if (CollectionUtils.isNotEmptyCollection(list)) {
                pendingExposures.addAll(list);
            }
        } catch (Exception ignored) {
        }
    }
}
