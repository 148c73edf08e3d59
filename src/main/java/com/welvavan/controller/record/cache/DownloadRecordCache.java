package com.welvavan.controller.record.cache;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.persistence.DownloadRecordDb;

/**
 * Fills the record cache from the database at start-up and gives callers its records.
 */
public class DownloadRecordCache {

    private static final DownloadRecordCache INSTANCE = new DownloadRecordCache();

    private DownloadRecordCache() {
    }

    public static DownloadRecordCache getInstance() {
        return INSTANCE;
    }

    /**
     * Loads every stored record into the cache; records left downloading come back paused.
     */
    public static void init() {
        DownloadCache.getInstance().load(DownloadRecordDb.getInstance().syncReloadDownloadRecord());
    }

    @Nullable
    public DownloadRecord getRecord(String url) {
        return DownloadCache.getInstance().getRecord(url);
    }

    @Nullable
    public DownloadRecord removeRecord(String url) {
        return DownloadCache.getInstance().removeByUrl(url);
    }
}
