package com.welvavan.framework;

import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.controller.record.persistence.DownloadRecordDb;
import com.welvavan.framework.base.http.toolbox.download.DownloadRecord;

/**
 * The records of the app's downloads, by url: read from the download cache, deleted from the
 * cache and the database.
 */
public class DownloadRecordManager {

    private static final DownloadRecordManager INSTANCE = new DownloadRecordManager();

    protected DownloadRecordManager() {
    }

    public static DownloadRecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * A copy of the download's record, or null when there is none.
     */
    public DownloadRecord getRecord(String url) {
        return DownloadRecord.copyOf(DownloadCache.getInstance().getRecord(url));
    }

    public void deleteRecord(String url) {
        DownloadCache.getInstance().removeByUrl(url);
        DownloadRecordDb.getInstance().asyncDeleteRecord(url);
    }

    public void remove(String url) {
        deleteRecord(url);
    }
}
