package com.welvavan.db;

import com.welvavan.module.DownloadGameInfo;

/**
 * Reloads the game download list of DataDb; the rows arrive as DbEvents code 2 (a list of
 * DownloadGameInfo) under DownloadEvents.
 */
public class DownloadDatabase {

    private static final DownloadDatabase INSTANCE = new DownloadDatabase();

    public static DownloadDatabase getInstance() {
        return INSTANCE;
    }

    public void reload(Object context) {
        DataDb.getInstance().queryDownloadGameInfos(DownloadGameInfo.class, DownloadEvents.class, context);
    }
}
