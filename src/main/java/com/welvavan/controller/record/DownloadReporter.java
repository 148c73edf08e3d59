/*
 * Static helpers that apply each download-record change to the database layer and then mirror it
 * in the in-memory cache. getRecord removes rather than reads: it deletes from both stores and
 * returns the removed cache entry.
 */
package com.welvavan.controller.record;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.controller.record.persistence.DownloadRecordDb;
import com.welvavan.framework.base.db.DbResult;
import com.welvavan.logger.Logger;

public class DownloadReporter {

    private static final String TAG = "DownloadReporter";

    private DownloadReporter() {}

    public static void save(@NonNull DownloadRecord record, @NonNull String pkgName) {
        DownloadRecordDb.getInstance().asyncUpdateUrl(record.clone(), pkgName);
        DownloadCache.getInstance().resetKey(record, pkgName, record.name);
    }

    /**
     * 删除记录：数据库和缓存中的都删除
     *
     * @param key 键值
     * @return 删除的记录
     */
    public static DownloadRecord getRecord(String key) {
        // 主线程使用异步方法
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            // Matching thread ids detects the main thread; there the delete is queued
            // asynchronously so database work does not block it.
            DownloadRecordDb.getInstance().asyncDeleteRecord(key);
        } else {
            DownloadRecordDb.getInstance().deleteRecordById(key);
        }
        return DownloadCache.getInstance().removeByUrl(key);
    }

    public static void updateName(String pkgName, String name) {
        DbResult ret = DownloadRecordDb.getInstance().updateName(pkgName, name);
        // The cache name changes only after the database update succeeds, so a failure leaves both
        // holding the old name.
        if (ret.isSucc()) {
            DownloadCache.getInstance().updateName(pkgName, name);
        } else {
            Logger.error(TAG, "updateName err " + ret.error + ", url " + pkgName);
        }
    }
}
