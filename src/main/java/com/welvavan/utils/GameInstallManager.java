package com.welvavan.utils;

import com.welvavan.controller.SdCardController;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.game.GamePluginResp;
import com.welvavan.module.parallel.ParallelGameInfo;
import com.welvavan.module.parallel.ParallelGameManager;

import java.io.File;

/**
 * What the parallel space knows of an installed game: its resource id, its downloaded apk and
 * whether it has plugins to offer.
 */
public class GameInstallManager {

    private static final GameInstallManager INSTANCE = new GameInstallManager();

    public static GameInstallManager getInstance() {
        return INSTANCE;
    }

    private GameInstallManager() {
    }

    /** Resource id of the game; 0 when it is not known. */
    public long getGameId(String packageName) {
        ParallelGameInfo game = ParallelGameManager.getInstance().getGameInfo(packageName);
        if (game != null && game.appId != 0) {
            return game.appId;
        }
        ResDbInfo record = ResDbManager.getInstance().queryByPackageName(packageName);
        return record != null ? record.appid : 0;
    }

    /** The downloaded apk of the game, or null when it has no download record. */
    public String getApkPath(String packageName) {
        ResDbInfo record = ResDbManager.getInstance().queryByPackageName(packageName);
        if (record == null) {
            return null;
        }
        if (CollectionUtils.isNotEmptyString(record.filePath)) {
            return record.filePath;
        }
        return new File(SdCardController.getInstance().getDownloadPath(), record.getFinalFileName()).getAbsolutePath();
    }

    /**
     * A game offers plugins when its plugin list is stored or when its plugins are to be loaded
     * again (the plugin flag).
     */
    public boolean isPluginGame(String packageName) {
        if (SettingsManager.getInstance().needsPluginLoading(packageName)) {
            return true;
        }
        GamePluginResp plugins = SettingsManager.getInstance().getGamePlugins(packageName);
        return plugins != null && !CollectionUtils.isEmpty(plugins.list);
    }

    public void setPluginUpdateFlag(String packageName, boolean needsLoading) {
        SettingsManager.getInstance().setPluginFlag(packageName, needsLoading);
    }
}
