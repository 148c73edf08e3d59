package com.welvavan.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.game.GamePluginResp;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.parallel.client.ipc.ProcessManager;

import java.io.File;
import java.io.IOException;

/**
 * The game plugin work of the parallel space screens, under their names (see GamePluginUtils).
 */
public class GamePluginConverter extends GamePluginUtils {

    private static final String TAG = "GamePluginConverter";

    public static void launch(Intent launchIntent, int userId, ParallelCore.UiCallback uiCallback) {
        launchPlugin(launchIntent, userId, uiCallback);
    }

    /** The plugins a game offers: the global ones left out. */
    public static GamePluginResp convert(GamePluginResp resp) {
        return withoutGlobalPlugins(resp);
    }

    /** The plugin host app must be installed when the app carries its apk. */
    public static boolean isPluginRequired() {
        return isPluginFileExists();
    }

    public static int getPluginTipImage() {
        return getPluginLogoRes();
    }

    public static String getPluginApkPath() {
        return getPluginPath();
    }

    public static void stopGame(Context context, String packageName) {
        ProcessManager.getInstance().killApp(packageName, 0);
    }

    /** Deletes the game's plugin files (with the rewritten apk) and their backup. */
    public static void removeGameApk(Context context, long appId) throws IOException {
        deletePluginDir(context, appId);
    }

    /** Removes the game from the parallel space's app data and forgets its plugin settings. */
    public static void removeParallelData(String packageName) {
        try {
            removeParallelApp(packageName);
        } catch (IOException e) {
            Logger.error(TAG, "remove parallel app " + packageName + " failed " + e);
        }
        clearPluginConfig(packageName);
    }

    /** Deletes the game's own data folder. */
    public static void clearGameData(Context context, String packageName, long appId) throws IOException {
        File dir = new File(CacheUtils.getDataUserPackageDir(context, packageName));
        if (dir.exists() && !FileUtils.removeDirectory(dir)) {
            throw new IOException("cannot delete " + dir);
        }
    }

    /** Deletes the game's folders on the external storage (Android/data and Android/obb). */
    public static void clearGameExternalData(Context context, String packageName, long appId) throws IOException {
        File android = new File(Environment.getExternalStorageDirectory(), "Android");
        for (String kind : new String[]{"data", "obb"}) {
            File dir = new File(new File(android, kind), packageName);
            if (dir.exists() && !FileUtils.removeDirectory(dir)) {
                throw new IOException("cannot delete " + dir);
            }
        }
    }
}
