package com.welvavan.db;

import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.ResDbInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download list of games (DataDb's ResDbInfo rows) kept in memory. It is loaded from the
 * database once (when the database opens, after ResDbHelper.init, else on first use); reads come from memory,
 * writes change memory at once and are stored on the database thread, which reports them as
 * DbEvents (1 save, 3 delete).
 */
public class ResDbManager {

    private static final String TAG = "ResDbManager";

    private static final ResDbManager INSTANCE = new ResDbManager();

    private static final List<ResDbInfo> records = new ArrayList<>();
    private static boolean loaded = false;

    public static ResDbManager getInstance() {
        return INSTANCE;
    }

    protected ResDbManager() {
    }

    /**
     * Loads the list in the background once the data database is open (DownloadEvents 265, sent
     * by DbManager.openDatabase).
     */
    public static void init() {
        EventNotifyCenter.add(DownloadEvents.class, dbOpenHandler);
    }

    private static final CallbackHandler dbOpenHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 265)
        public void onDbOpen() {
            AsyncTaskCenter.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    INSTANCE.ensureLoaded();
                }
            });
        }
    };

    private void ensureLoaded() {
        synchronized (records) {
            if (loaded) {
                return;
            }
            try {
                List<ResDbInfo> list = DataDb.getInstance().syncQueryAll(ResDbInfo.class);
                records.clear();
                records.addAll(list);
                loaded = true;
            } catch (Exception e) {
                Logger.error(TAG, "load download list failed " + e);
            }
        }
    }

    /** Reads the rows from the database on the calling thread. */
    public List<ResDbInfo> syncQueryDownloadGameInfos() {
        try {
            return DataDb.getInstance().syncQueryAll(ResDbInfo.class);
        } catch (Exception e) {
            Logger.error(TAG, "query download list failed " + e);
            return new ArrayList<>();
        }
    }

    // ---- reads

    public List<ResDbInfo> getAll() {
        ensureLoaded();
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public List<ResDbInfo> getAllInfos() {
        return getAll();
    }

    public List<ResDbInfo> getAllResDbInfo() {
        return getAll();
    }

    public List<ResDbInfo> queryAll() {
        return getAll();
    }

    public ResDbInfo getDbInfo(long appid) {
        ensureLoaded();
        synchronized (records) {
            for (ResDbInfo info : records) {
                if (info.appid == appid) {
                    return info;
                }
            }
        }
        return null;
    }

    public ResDbInfo getByAppId(long appid) {
        return getDbInfo(appid);
    }

    public ResDbInfo getInfoByAppId(long appid) {
        return getDbInfo(appid);
    }

    public ResDbInfo getResDbInfo(long appid) {
        return getDbInfo(appid);
    }

    public ResDbInfo findByAppId(long appid) {
        return getDbInfo(appid);
    }

    public ResDbInfo query(long appid) {
        return getDbInfo(appid);
    }

    public ResDbInfo queryByAppId(long appid) {
        return getDbInfo(appid);
    }

    /** The first row that downloads from the url (any of its addresses). */
    public ResDbInfo getInfoByUrl(String url) {
        if (url == null) {
            return null;
        }
        ensureLoaded();
        synchronized (records) {
            for (ResDbInfo info : records) {
                if (info.contains(url)) {
                    return info;
                }
            }
        }
        return null;
    }

    public ResDbInfo queryByUrl(String url) {
        return getInfoByUrl(url);
    }

    /** The row of a download url, else the row of a package name. */
    public ResDbInfo queryInfo(String urlOrPackage) {
        ResDbInfo info = getInfoByUrl(urlOrPackage);
        return info != null ? info : queryByPackageName(urlOrPackage);
    }

    public ResDbInfo queryByPackageName(String packageName) {
        if (packageName == null) {
            return null;
        }
        ensureLoaded();
        synchronized (records) {
            for (ResDbInfo info : records) {
                if (packageName.equals(info.packname)) {
                    return info;
                }
            }
        }
        return null;
    }

    // ---- writes

    /** Adds the row, or replaces the row of its appid, and stores it (DbEvents 1). */
    public void save(ResDbInfo info) {
        put(info);
        DataDb.getInstance().saveDownloadGameInfo(info, null);
    }

    public void saveRecord(ResDbInfo info) {
        save(info);
    }

    /** Stores a row changed in memory (or replaces the row of its appid), without an event. */
    public void update(ResDbInfo info) {
        put(info);
        DataDb.getInstance().update(info);
    }

    public void saveSignatureMd5(long appid, String md5) {
        ResDbInfo info = getDbInfo(appid);
        if (info != null) {
            info.signature = md5;
            DataDb.getInstance().update(info);
        }
    }

    /** Removes the row of the appid and deletes it (DbEvents 3). */
    public void deleteByAppId(long appid) {
        ensureLoaded();
        synchronized (records) {
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).appid == appid) {
                    records.remove(i);
                }
            }
        }
        DataDb.getInstance().deleteDownloadGameInfo(appid, null);
    }

    public void deleteDbInfo(long appid) {
        deleteByAppId(appid);
    }

    private void put(ResDbInfo info) {
        ensureLoaded();
        synchronized (records) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).appid == info.appid) {
                    records.set(i, info);
                    return;
                }
            }
            records.add(info);
        }
    }
}
