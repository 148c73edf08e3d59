package com.welvavan.db;

import com.welvavan.module.DownloadGameInfo;

/**
 * Reads the game download list of DataDb again; the rows arrive as DbEvents code 2, which
 * recounts the downloads (and so the download badge).
 */
public class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void loadRecords(Object context) {
        DataDb.getInstance().queryDownloadGameInfos(DownloadGameInfo.class, DbEvents.class, context);
    }

    public void refresh(Object context) {
        loadRecords(context);
    }
}
