/*
 * Holds a process-wide list of system ringtones as RingInfo objects and fills it in the background
 * when the singleton is first created. The constructor starts a worker thread that asks
 * AudioSettingHelper for the system rings and swaps the static list only when that result is
 * non-empty. The thread then posts event 582 on the UI thread whether loading worked or failed.
 * Until that event arrives, getRings returns the initial empty list.
 */
package com.welvavan.audio;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.EventCodes;

import java.util.ArrayList;
import java.util.List;

public class AudioLocalMemCache {

    private static final String TAG = "AudioLocalMemCache";

    private static AudioLocalMemCache sInstance;

    /**
     * Synchronized, so concurrent first calls create only one instance, and so start only one
     * loading thread.
     */
    public synchronized static AudioLocalMemCache getInstance() {
        if (sInstance == null) {
            sInstance = new AudioLocalMemCache();
        }

        return sInstance;
    }

    /**
     * Static and replaced wholesale rather than mutated, so callers holding an earlier reference
     * keep the old list.
     */
    private static List<RingInfo> ringCache = new ArrayList<>();

    private AudioLocalMemCache() {
        reloadSystemRings();
    }

    private void reloadSystemRings() {
        //开线程处理系统铃声的缓存获取
        new Thread(new Runnable() {
            @Override
            public void run() {

                Logger.v(TAG, "reload all the system audio...");
                //reload
                try {
                    List<RingInfo> infos = AudioSettingHelper.getInstance().getSystemRingInfos();
                    // An empty or null result leaves the previous cache in place instead of
                    // clearing it.
                    if (!EmptyUtils.isEmpty(infos)) {
                        ringCache = infos;
                    }

                } catch (Exception e) {
                    Logger.e(TAG, "get system ring info error " + e);
                }

                // Posted after both the success and the failure path, so listeners are told the
                // attempt finished, not that it succeeded.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 582);
            }
        }).start();
    }


    /**
     * Static, so it can be read without creating the singleton; in that case nothing has loaded
     * and the empty list comes back.
     */
    public static List<RingInfo> getRings() {
        return ringCache;
    }

}
