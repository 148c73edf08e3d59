/*
 * Keeps an in-memory list of upgrade records that mirrors the table handled by UpgradeDbHelper,
 * behind a lazily created singleton. Reads scan the list under its lock and return the cached
 * objects themselves. Writes change the list first and then the database, either synchronously
 * through the helper's throwing methods or asynchronously through its commands. The list is filled
 * from syncQueryRecords, either by reloadFromDb or by ensureLoaded, which retries up to ten times.
 */
package com.welvavan.db;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.UpgradeDbInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UpgradeInfoMemCache {
    private static final String TAG = "UpgradeInfoMemCache";
    private static UpgradeInfoMemCache instance = null;
    /**
     * Set to true only after a successful query in ensureLoaded; reloadFromDb leaves it unchanged.
     */
    private boolean loaded = false;

    public static synchronized UpgradeInfoMemCache getInstance() {
        if (instance == null) {
            instance = new UpgradeInfoMemCache();
        }
        return instance;
    }

    /**
     * Shared state for every method. Each access locks on this list; setCache also holds the
     * instance lock.
     */
    private List<UpgradeDbInfo> records = new ArrayList<UpgradeDbInfo>();

    private UpgradeInfoMemCache() {

    }

    /**
     * Tries the synchronous query up to 10 times and stops at the first success. If all ten
     * attempts throw, loaded stays false, so a later call tries again. An empty result still sets
     * loaded, but setCache then keeps the old contents.
     */
    private void ensureLoaded() {
        if (!loaded) {
            // not ever load it before.
            int i = 0;
            Logger.info(TAG, "not ever load res record before,try....");
            for (; i < 10; i++) {
                try {
                    List<UpgradeDbInfo> ack = UpgradeDbHelper.getInstance().syncQueryRecords(new Object());
                    loaded = true;
                    setCache(ack);
                    break;
                } catch (Exception e) {
                    Logger.error(TAG, "sync load res info time %d, e %s", i, e);
                }
            }
        }
    }

    /**
     * Each id is removed from the cache using a probe record that holds only appid, so removal
     * works only if UpgradeDbInfo equality matches on appid. Every id, cached or not, is then sent
     * to the asynchronous deleteRecords.
     */
    public void deleteRecordsByIds(Set<Long> ids) {
        List<Long> delList = new ArrayList<>();
        for (long id : ids) {
            synchronized (records) {
                UpgradeDbInfo w = new UpgradeDbInfo();
                w.appid = id;
                records.remove(w);
            }
            delList.add(Long.valueOf(id));
        }

        UpgradeDbHelper.getInstance().deleteRecords(delList);
    }

    /**
     * True keeps records whose ignore is non-zero; false keeps those whose ignore is 0. For
     * example, ignore 1 with true is kept, and ignore 0 with true is skipped. The new list holds
     * the same record objects as the cache.
     */
    private List<UpgradeDbInfo> filterByIgnored(boolean unsetIgnoreValue) {
        List<UpgradeDbInfo> result = new ArrayList<UpgradeDbInfo>();
        synchronized (records) {
            for (UpgradeDbInfo record : records) {
                if ((unsetIgnoreValue && record.ignore == 0) || (!unsetIgnoreValue && record.ignore != 0)) {
                    continue;
                }
                result.add(record);
            }
        }
        return result;
    }


    public List<UpgradeDbInfo> getIgnoredRecords() {
        return filterByIgnored(true);
    }

    /**
     * Returns the first cached record with this appid, or null. Changes made to it affect the
     * cache directly.
     */
    public UpgradeDbInfo getRecordByAppid(long appId) {
        UpgradeDbInfo one = null;

        synchronized (records) {
            for (UpgradeDbInfo w : records) {
                if (appId == w.appid) {
                    one = w;
                    break;
                }
            }
        }

        return one;
    }

    public UpgradeDbInfo getRecordByDownloadingUrl(String url) {
        // No scan for an empty url; equals also handles records whose downloadingUrl is null.
        if (CollectionUtils.isEmptyString(url)) {
            return null;
        }
        UpgradeDbInfo one = null;

        synchronized (records) {
            for (UpgradeDbInfo w : records) {
                if (url.equals(w.downloadingUrl)) {
                    one = w;
                    break;
                }
            }
        }

        return one;
    }

    public List<UpgradeDbInfo> getActiveRecords() {
        return filterByIgnored(false);
    }

    /**
     * Stores 1 or 0 in ignore and, if asked, stamps updateTime with the current time in
     * milliseconds. updateRecord then copies only ignore into the cached copy but writes the whole
     * record to the database.
     */
    public void setIgnored(UpgradeDbInfo upgradeInfo, boolean isIgnored, boolean updateTime) {
        upgradeInfo.ignore = isIgnored ? 1 : 0;
        if (updateTime) {
            long curTime = System.currentTimeMillis();
            upgradeInfo.updateTime = curTime;
        }
        updateRecord(upgradeInfo);
    }

    public boolean isIgnored(UpgradeDbInfo info) {
        boolean isIgnored = false;
        synchronized (records) {
            for (UpgradeDbInfo one : records) {
                // Only ignore == 1 counts here, whereas getIgnoredRecords accepts any non-zero
                // value; a record with ignore 2 is listed as ignored but gives false here.
                if (info.appid == one.appid && one.ignore == 1) {
                    isIgnored = true;
                    break;
                }
            }
        }

        return isIgnored;
    }

    /**
     * A single attempt. A failure is only logged and the cache keeps its current contents.
     */
    public void reloadFromDb() {
        try {
            List<UpgradeDbInfo> ack = UpgradeDbHelper.getInstance().syncQueryRecords(new Object());
            setCache(ack);
        } catch (Exception e) {
            Logger.warn(TAG, "sync load res info, e %s", e);
        }
    }

    /**
     * A null or empty list leaves the current cache unchanged. Otherwise its entries replace the
     * cache's, under the same lock the other methods take.
     */
    public synchronized void setCache(List<UpgradeDbInfo> l) {
        if (CollectionUtils.isEmptyCollection(l))
            return;

        // Copying first means clearing records cannot empty the caller's list, even when the
        // caller passed records itself.
        List<UpgradeDbInfo> loadedList = new ArrayList<UpgradeDbInfo>(l);
        synchronized (records) {
            records.clear();
            records.addAll(loadedList);
        }
        Logger.debug(TAG, "memcache size " + records.size());
    }

    public void insertRecords(List<UpgradeDbInfo> records) {
        // Each element is upserted synchronously, one database round trip per record. Failures are
        // only logged by insertRecord.
        for (UpgradeDbInfo record : records) {
            insertRecord(record);
        }
    }

    /**
     * The cache entry is removed before the database delete, so a SQLException leaves the record
     * out of the cache but still stored, and the method returns false.
     */
    public boolean deleteRecord(long key) {
        Logger.debug(TAG, "delete record");
        synchronized (records) {
            UpgradeDbInfo wrapper = new UpgradeDbInfo();
            wrapper.appid = key;
            records.remove(wrapper);
        }

        try {
            UpgradeDbHelper.getInstance().deleteById2(key);
            return true;
        } catch (SQLException e) {
            Logger.error(TAG, "syncDeleteRecord id %d", key);
        }

        return false;
    }

    public boolean insertRecord(UpgradeDbInfo record) {
        synchronized (records) {
            int index = records.indexOf(record);

            // An equal record already cached is kept as it is; the new object is not swapped in,
            // although the database row is still upserted.
            if (index < 0) {
                records.add(record);
            }
        }

        try {
            UpgradeDbHelper.getInstance().upsertRecord(record);
            return true;
        } catch (SQLException e) {
            Logger.error(TAG, "SQLException syncInsertRecord id(%d) title(%s)  e(%s)",
                    record.appid, record.apptitle, e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, "Exception syncInsertRecord id(%d) title(%s)  e(%s)",
                    record.appid, record.apptitle, e.getMessage());
        }

        return false;
    }

    public boolean updateRecord(UpgradeDbInfo record) {
        synchronized (records) {
            int index = records.indexOf(record);

            // Only ignore is copied into an existing cached entry; all fields of the record still
            // reach the database through dao.update.
            if (index < 0) {
                records.add(record);
            } else {
                UpgradeDbInfo obj = records.get(index);
                obj.ignore = record.ignore;
            }
        }
        try {
            UpgradeDbHelper.getInstance().updateRecord(record);
            return true;
        } catch (SQLException e) {
            Logger.error(TAG, "syncUpdateRecord id %d", record.appid);
        }

        return false;
    }

    /**
     * 合并正在下载的 url 和忽略标记到缓存, 并异步保存到 db
     */
    public void mergeDownloadingRecord(UpgradeDbInfo record) {
        // Besides adding missing records, only downloadingUrl and ignore are copied into an
        // existing cached entry. The database save that follows is asynchronous and posts code 1
        // with a null tag.
        synchronized (records) {
            int index = records.indexOf(record);
            if (index < 0) {
                records.add(record);
            } else {
                UpgradeDbInfo obj = records.get(index);
                obj.downloadingUrl = record.downloadingUrl;
                obj.ignore = record.ignore;
            }
        }
        UpgradeDbHelper.getInstance().saveDownloadGameInfo(record, null);
    }

    public void release() {

    }
}
