package com.welvavan;

import android.content.Context;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.game.GamePlugin;
import com.welvavan.module.parallel.ParallelApplyEvent;
import com.welvavan.utils.CacheUtils;
import com.welvavan.utils.GamePluginUtils;

import java.io.File;

/**
 * Applies a downloaded (and unzipped) plugin or archive to a game of the parallel space before it
 * starts: an archive (action 2) copies its folders into the game's data and the storage root, a
 * plugin (action 3) replaces the game's files. The result goes out as ParallelApplyEvent 256
 * (applied), 257 (plugin failed) or 258 (archive failed), on the main thread.
 */
public class ParallelGameService {

    private static final String TAG = "ParallelGameService";

    public static final int ACTION_ARCHIVE = 2;
    public static final int ACTION_PLUGIN = 3;

    private static final ParallelGameService INSTANCE = new ParallelGameService();

    public static ParallelGameService getInstance() {
        return INSTANCE;
    }

    private ParallelGameService() {
    }

    /**
     * Returns false when there is nothing to apply (no plugin or another action); the game is
     * then started without waiting for an event.
     */
    public boolean applyPluginOrArchive(int action, String packageName, GamePlugin plugin) {
        if (plugin == null || (action != ACTION_ARCHIVE && action != ACTION_PLUGIN)) {
            return false;
        }
        Context context = AppContext.getInstance().getAppContext();
        try {
            if (action == ACTION_ARCHIVE) {
                GamePluginUtils.restoreUnzippedPlugin(context, plugin, packageName);
            } else {
                File unzipDir = new File(CacheUtils.getPluginUnzipDir(context, plugin.app_id, plugin.id, plugin.version));
                GamePluginUtils.replacePluginFiles(context, packageName, plugin, unzipDir);
            }
            EventNotifyCenter.notifyEventUiThread(ParallelApplyEvent.class, 256);
        } catch (Exception e) {
            Logger.error(TAG, "apply " + action + " of " + packageName + " failed " + e);
            EventNotifyCenter.notifyEventUiThread(ParallelApplyEvent.class, action == ACTION_ARCHIVE ? 258 : 257);
        }
        return true;
    }
}
