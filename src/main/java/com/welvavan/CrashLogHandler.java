package com.welvavan;

import com.welvavan.framework.base.crash.CrashListener;
import com.welvavan.logger.Logger;

/**
 * Keeps the text of the last crash in CrashPrefs when it happens. start() runs on the next launch:
 * it writes a crash left by the previous run to the log and clears it.
 */
public class CrashLogHandler implements CrashListener {

    private static final String TAG = "CrashLogHandler";

    @Override
    public void onCrash(String crashInfo) {
        CrashPrefs.getInstance().setLatestCrash(crashInfo);
    }

    public void start() {
        String crash = CrashPrefs.getInstance().getLatestCrash();
        if (crash == null || crash.length() == 0) {
            return;
        }
        Logger.error(TAG, "crash of the previous run:\n%s", crash);
        CrashPrefs.getInstance().clearLatestCrash();
    }
}
