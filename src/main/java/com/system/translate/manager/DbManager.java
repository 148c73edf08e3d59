package com.system.translate.manager;

import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.logger.Logger;
import com.system.translate.dao.FileRecode;
import com.system.translate.db.ShareDb;
import com.system.util.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The records of earlier sessions, kept in the share table. They are read once in the background
 * when the manager is created; records of a closed session are added through saveRecode.
 */
public class DbManager {

    private static final String TAG = "ShareDbManager";

    private final List<FileRecode> recodes = new ArrayList<FileRecode>();
    private volatile boolean loaded = false;
    private long lastUpdateTime = 0L;
    private ResultCallback listener;
    private long listenerTime;

    public DbManager() {
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<FileRecode> all = null;
                try {
                    all = ShareDb.getInstance().queryAllRecords();
                } catch (Exception e) {
                    Logger.e(TAG, "load share records %s", e);
                }
                synchronized (recodes) {
                    if (all != null) {
                        // newest first, like the session lists
                        for (FileRecode recode : all) {
                            recode.setRecodeTime(recode.getRecodeTime());
                            recode.setRead(true);
                            recodes.add(0, recode);
                        }
                    }
                    loaded = true;
                    lastUpdateTime = System.currentTimeMillis();
                }
                notifyListener();
            }
        });
    }

    /**
     * The callback is told once the records are loaded or change after the given time.
     */
    public void setListener(ResultCallback callback, long timestamp) {
        listener = callback;
        listenerTime = timestamp;
        if (loaded) {
            notifyListener();
        }
    }

    private void notifyListener() {
        ResultCallback callback = listener;
        if (callback != null && isUpdatedAfter(listenerTime)) {
            listenerTime = lastUpdateTime;
            callback.onResult(null);
        }
    }

    public List<FileRecode> getRecodes() {
        synchronized (recodes) {
            return new ArrayList<FileRecode>(recodes);
        }
    }

    public boolean isUpdatedAfter(long time) {
        return lastUpdateTime > time;
    }

    public void markAllRead() {
        synchronized (recodes) {
            for (FileRecode recode : recodes) {
                recode.setRead(true);
            }
        }
    }

    /**
     * Stores a record of the ending session at the head of the list and in the table.
     */
    public void saveRecode(FileRecode recode) {
        synchronized (recodes) {
            if (recodes.contains(recode)) {
                return;
            }
            recodes.add(0, recode);
            lastUpdateTime = System.currentTimeMillis();
        }
        ShareDb.getInstance().insertRecordAsync(recode, null);
        notifyListener();
    }

    /**
     * Removes the record from the history; with deleteFile a received file is deleted as well.
     */
    public void updateRecode(FileRecode recode, boolean deleteFile) {
        boolean removed = false;
        synchronized (recodes) {
            Iterator<FileRecode> it = recodes.iterator();
            while (it.hasNext()) {
                if (it.next() == recode) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
            if (removed) {
                lastUpdateTime = System.currentTimeMillis();
            }
        }
        if (removed) {
            if (deleteFile && !recode.isSender()) {
                File file = new File(recode.getStoragePath());
                if (file.exists()) {
                    file.delete();
                }
            }
            ShareDb.getInstance().deleteRecordAsync(recode, null);
        }
    }

    public void clear() {
        listener = null;
        synchronized (recodes) {
            recodes.clear();
        }
    }
}
