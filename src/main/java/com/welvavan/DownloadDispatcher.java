package com.welvavan;

import android.content.Context;

import com.welvavan.db.ResDbManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;

/**
 * Puts a game that starts downloading (in the app or in the browser) on the download list, with
 * the url it downloads from, so the download pages and counts know it.
 */
public class DownloadDispatcher {

    private static DownloadDispatcher instance;

    private DownloadDispatcher() {
    }

    public static synchronized DownloadDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDispatcher();
        }
        return instance;
    }

    public void registerDownload(String url, GameInfo info) {
        ResDbInfo record = ResDbInfo.getDbInfo(info);
        record.downloadingUrl = url;
        ResDbManager.getInstance().save(record);
    }
}
