package com.welvavan.framework.base.utils;

import android.content.Context;

import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps crash reports: each one in its own file under crash/ in the app directory, named by
 * the time it happened.
 */
public class CrashUtils {

    private static final String TAG = "CrashUtils";

    public static void handleCrash(Context context, String crash) {
        if (crash == null || !AppContext.getInstance().isInitialized()) {
            return;
        }
        File dir = new File(AppContext.getInstance().getAppDir(), "crash");
        if (!FileUtils.ensureDir(dir)) {
            return;
        }
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(crash);
        } catch (IOException e) {
            Logger.error(TAG, "save crash failed", e);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }
}
