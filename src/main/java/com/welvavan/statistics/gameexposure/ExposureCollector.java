/*
 * Buffers game exposure records and sends them to StatisticsManager in batches, with at most one
 * upload pending, 30 seconds after the first record of a batch arrives. addInfos appends to a
 * shared pending list and posts the upload on a main-thread Handler; upload sends the list and
 * clears it. load must run first: it registers the background-event handler and restores a saved
 * list. On that event the pending upload is cancelled and the list is stored as JSON in
 * ConfigPref.
 */
package com.welvavan.statistics.gameexposure;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.pref.ConfigPref;
import com.welvavan.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExposureCollector {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static ExposureCollector instance = new ExposureCollector();
    }

    private List<ExposureInfo> pendingInfos = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            upload();
        }
    };

    /**
     * True while uploadRunnable is posted, so later addInfos calls join the same batch instead of
     * posting again.
     */
    private boolean scheduled = false;

    private void resetScheduled() {
        scheduled = false;
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {

        // Persists pending exposures when the app goes to the background
        @EventNotifyCenter.MessageHandler(message = 4642)
        public void appEnterBackground() {
            // Clearing the flag lets the next addInfos schedule a fresh upload.
            if (scheduled) {
                handler.removeCallbacks(uploadRunnable);
                resetScheduled();
            }
            ConfigPref.getInstance().putString("PREF_GAME_EXPOSURE_SAVE", Json.toJson(pendingInfos));
        }
    };

    public static ExposureCollector getInstance() {
        return SingletonHolder.instance;
    }

    private ExposureCollector() {
    }

    private void upload() {
        StatisticsManager.getInstance().sendGameExposures(pendingInfos);
        pendingInfos.clear();
        resetScheduled();
    }

    public void addInfos(@Nullable Collection<ExposureInfo> infos) {
        if (CollectionUtils.isEmptyCollection(infos)) {
            return;
        }

        pendingInfos.addAll(infos);

        if (!scheduled) {
            // Example: records added at 0 s and 20 s both go out in the single upload at 30 s.
            handler.postDelayed(uploadRunnable, 1000 * 30);
            scheduled = true;
        }
    }

    public void load() {
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // A missing key yields "[]", which parses to an empty list; a parse failure leaves the
        // pending list unchanged.
        String saved = ConfigPref.getInstance().getString("PREF_GAME_EXPOSURE_SAVE", "[]");
        try {
            List<ExposureInfo> list = Json.fromJsonArray(saved, ExposureInfo.class);
            if (CollectionUtils.isNotEmptyCollection(list)) {
                pendingInfos.addAll(list);
            }
        } catch (Exception e) {
        }
    }
}
