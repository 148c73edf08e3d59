/*
 * Holds at most one process-wide wake lock in a static field. Acquiring maps a mode to a lock
 * level, releases any lock already held, then acquires a new lock that also wakes the screen.
 */
package com.system.util;

import android.content.Context;
import android.os.PowerManager;

import com.welvavan.logger.Logger;

public class WakeLockHelper {

    private static final String TAG = "WakeLock";

    private static PowerManager.WakeLock wakeLock = null;

    public static void acquireWakeLock(Context context, int mode) {
        int LockType = 0;
        // Mode 0 dims the screen, mode 1 keeps it bright, and any other value keeps only the CPU
        // awake.
        switch (mode) {
            case 0:
                LockType = PowerManager.SCREEN_DIM_WAKE_LOCK;
                break;
            case 1:
                LockType = PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
                break;
            default:
                LockType = PowerManager.PARTIAL_WAKE_LOCK;
                break;
        }

        releaseWakeLock();
        Logger.v("acpWakeLock", "Lock_" + Integer.toString(mode));
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(LockType | PowerManager.ON_AFTER_RELEASE
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        // Without reference counting, one release frees the lock however often it was acquired.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            Logger.v("acpWakeLock", "Release");
            wakeLock.release();
            // Clearing the field makes a repeated release a no-op.
            wakeLock = null;
        }
    }

}
