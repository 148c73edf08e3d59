package com.welvavan.db;

import com.welvavan.logger.Logger;
import com.welvavan.module.DownloadGameInfo;

/**
 * The download record of one game as the game detail page reads it.
 */
public class DownloadDbHelper {

    private static final String TAG = "DownloadDbHelper";

    private static final DownloadDbHelper INSTANCE = new DownloadDbHelper();

    public static DownloadDbHelper getInstance() {
        return INSTANCE;
    }

    /** The row of the appid, read on the calling thread; null when there is none. */
    public DownloadGameInfo getDownloadInfo(long appid) {
        try {
            return DataDb.getInstance().syncQueryById(DownloadGameInfo.class, appid);
        } catch (Exception e) {
            Logger.error(TAG, "query download info " + appid + " failed " + e);
            return null;
        }
    }

    public void deleteDownloadInfo(long appid) {
        ResDbManager.getInstance().deleteByAppId(appid);
    }
}
