/*
 * Persists download records through one shared ORMLite-backed database manager whose config is
 * looked up from a module name. Callers set that name with setDbName and then call getInstance.
 * Each operation wraps its DAO work either in a DbCommand run by syncExecute, which returns a
 * DbResult, or in a DbCallback run by asyncExecute with completion and error hooks. Most partial
 * updates find rows by the url column through an UpdateBuilder, while delete, query and key
 * switching use the DAO id. syncReloadDownloadRecord checks stored rows against the files on disk
 * when records are loaded.
 */
package com.welvavan.controller.record.persistence;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.framework.FrameworkConfig;
import com.welvavan.framework.FrameworkEvent;
import com.welvavan.framework.base.db.DbCallback;
import com.welvavan.framework.base.db.DbCommand;
import com.welvavan.framework.base.db.DbConfig;
import com.welvavan.framework.base.db.DbError;
import com.welvavan.framework.base.db.DbManager;
import com.welvavan.framework.base.db.DbResult;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadRecordDb extends DbManager {

    private static final String TAG = "DownloadRecordDb";

    /**
     * Created lazily by getInstance under the class lock. Once it exists, later setDbName calls do
     * not change its config.
     */
    private static DownloadRecordDb instance;
    /**
     * Must be set before the first getInstance call, because the config lookup is built from this
     * name and passed through checkNotNull.
     */
    private static String dbName;

    public static synchronized DownloadRecordDb getInstance() {
        if (instance == null) {
            instance = new DownloadRecordDb();
            // The config is attached right after construction, inside the synchronized method, so
            // no caller receives the instance without it.
            instance.setConfig(FrameworkConfig.getDbConfig(Preconditions.checkNotNull(dbName)));
        }
        return instance;
    }

    public static void setDbName(String module) {
        dbName = module;
    }

    /**
     * Deletes by DAO id. Failures are caught and logged so the command itself completes, and the
     * boolean outcome is sent with the id as event 264.
     */
    public DbResult deleteRecordById(final String id) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Boolean>() {
            @Override
            protected void run() throws Exception {
                boolean success;
                try {
                    getDao(DownloadRecord.class).deleteById(id);
                    success = true;
                } catch (Exception e) {
                    Logger.error(TAG, "delete recode failed", e);
                    success = false;
                }
                // posts the outcome to UI-thread subscribers
                EventNotifyCenter.notifyEventUiThread(FrameworkEvent.class, 264,
                        success, id);
            }
        }));
    }

    public DbResult<DownloadRecord> queryRecord(final String id) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<DownloadRecord>() {
            @Override
            protected void run() throws Exception {
                // queryForId yields null when no row has this id, so callers must check the
                // result's data before using it.
                DownloadRecord result = (DownloadRecord) getDao(DownloadRecord.class).queryForId(id);
                getResult().data = result;
            }
        }));
    }

    /**
     * Loads all records; records left in downloading state without a running request
     * are marked paused and flagged for restart.
     */
    public List<DownloadRecord> syncReloadDownloadRecord() {
        // The command body both reads and repairs rows, so its deletes and updates are written
        // before the list is handed back.
        DbCommand<List<DownloadRecord>> task = new DbCommand<>(new DbCommand.Action<List<DownloadRecord>>() {
            @Override
            protected void run() throws Exception {
                // For each record: a missing file is logged and its record deleted. An existing file whose record is
                // DOWNLOADING and not paused is flipped to paused with its error reset.
                List<DownloadRecord> result = getDao(DownloadRecord.class).queryForAll();
                // Deleted records are collected here and removed after the loop, because removing
                // from result while iterating over it would throw ConcurrentModificationException.
                List<DownloadRecord> deleteRecords = new ArrayList<DownloadRecord>();
                for (DownloadRecord record : result) {
                    File file = new File(record.dir, record.name);
                    if (!file.exists()) {
                        Logger.info(TAG, "syncReloadDownloadRecord file not exist so delete, game name "
                                + record.name);
                        getDao(DownloadRecord.class).delete(record);
                        deleteRecords.add(record);
                    } else if (!record.pause && record.state == DownloadRecord.State.DOWNLOADING.state) {
                        Logger.warn(TAG, "syncReloadDownloadRecord task is not pause state but no request running currently , so must be something wrong happens before");
                        record.pause = true;
                        record.resetError();
                        // Only the pause and error columns are written. needRestart is set on the
                        // in-memory record afterwards and is not part of this update, so it exists
                        // only in the returned list.
                        updatePauseAndError(record);
                        record.needRestart = true;
                    }
                }
                result.removeAll(deleteRecords);
                getResult().data = result;
            }
        });

        List<DownloadRecord> result = new ArrayList<DownloadRecord>();
        DbResult<List<DownloadRecord>> e = syncExecute(task);
        List<DownloadRecord> data = (List<DownloadRecord>) e.data;
        // When the command leaves data null, an empty list is returned instead of null.
        if (data != null) {
            result.addAll(data);
        }
        return result;

    }

    public DbResult syncSwitchKey(final DownloadRecord record, final String url) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Void>() {
            @Override
            protected void run() throws Exception {
                Logger.verbose(TAG, "DownloadRequest sync switchKey %s , url %s", record, url);
                // updateId changes the stored id of this record's row to the given url, so later
                // lookups by id must use the new value.
                getDao(DownloadRecord.class).updateId(record, url);
            }
        }));
    }

    public DbResult createOrUpdate(final DownloadRecord record) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Void>() {
            @Override
            protected void run() throws Exception {
                // Inserts when no row has the record's id and otherwise overwrites every column
                // from the record.
                getDao(DownloadRecord.class).createOrUpdate(record);
            }
        }));
    }

    public DbResult updateName(final String url, final String name) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Void>() {
            @Override
            protected void run() throws Exception {
                Dao dao = getDao(DownloadRecord.class);
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("name", name);
                // Matches rows by url, not by id. When no row has this url nothing changes, and no
                // row is created.
                updateBuilder.where().eq("url", url);
                updateBuilder.update();
            }
        }));
    }

    public DbResult updateNoIntegrity(final DownloadRecord record) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Void>() {
            @Override
            protected void run() throws Exception {
                Dao dao = getDao(DownloadRecord.class);
                UpdateBuilder updateBuilder = dao.updateBuilder();
                // Writes only the no_integrity column, matched by url. No row is created if none
                // exists.
                updateBuilder.updateColumnValue("no_integrity", record.noIntegrity);
                updateBuilder.where().eq("url", record.url);
                updateBuilder.update();
            }
        }));
    }

    public DbResult updateErrorAndPause(final DownloadRecord record) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Void>() {
            @Override
            protected void run() throws Exception {
                Dao dao = getDao(DownloadRecord.class);
                // createIfNotExists first inserts the whole record when its id is absent, so a
                // record that was never stored still ends up persisted before the url-matched
                // update runs.
                dao.createIfNotExists(record);
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("error", record.error);
                updateBuilder.updateColumnValue("pause", record.pause);
                updateBuilder.where().eq("url", record.url);
                updateBuilder.update();
            }
        }));
    }

    public DbResult updateHttpStatusCode(final DownloadRecord record) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Void>() {
            @Override
            protected void run() throws Exception {
                Dao dao = getDao(DownloadRecord.class);
                // Uses the same insert-then-update steps as updateErrorAndPause, limited to the
                // http_status_code column.
                dao.createIfNotExists(record);
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("http_status_code", record.httpstatuscode);
                updateBuilder.where().eq("url", record.url);
                updateBuilder.update();
            }
        }));
    }

    public DbResult updatePauseAndError(final DownloadRecord record) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Void>() {
            @Override
            protected void run() throws Exception {
                Dao dao = getDao(DownloadRecord.class);
                // Unlike updateErrorAndPause, this creates no row, so a record that was never
                // stored stays absent.
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("pause", record.pause);
                updateBuilder.updateColumnValue("error", record.error);
                updateBuilder.where().eq("url", record.url);
                updateBuilder.update();
            }
        }));
    }

    public DbResult updateProgress(final DownloadRecord record) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Void>() {
            @Override
            protected void run() throws Exception {
                Dao dao = getDao(DownloadRecord.class);
                // Inserts the record if it is missing, then writes all five progress-related
                // columns in one UPDATE statement.
                dao.createIfNotExists(record);
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("progress", record.progress);
                updateBuilder.updateColumnValue("total", record.total);
                updateBuilder.updateColumnValue("state", record.state);
                updateBuilder.updateColumnValue("pause", record.pause);
                updateBuilder.updateColumnValue("error", record.error);
                updateBuilder.where().eq("url", record.url);
                updateBuilder.update();
            }
        }));
    }

    public DbResult updateState(final DownloadRecord record, final boolean create) {
        return syncExecute(new DbCommand<>(new DbCommand.Action<Void>() {
            @Override
            protected void run() throws Exception {
                Dao dao = getDao(DownloadRecord.class);
                // With create false, the update affects only an existing row whose url matches.
                if (create) {
                    dao.createIfNotExists(record);
                }
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("state", record.state);
                updateBuilder.where().eq("url", record.url);
                updateBuilder.update();
            }
        }));
    }

    @Override
    public void setConfig(DbConfig config) {
        super.setConfig(config);
    }

    public void asyncDeleteRecord(final String id) {
        asyncExecute(new DbCallback() {
            @Override
            public void execute() throws Exception {
                // Calls the synchronous delete from inside the async worker, so deleteRecordById
                // still posts its event. The completion and error hooks are empty.
                deleteRecordById(id);
            }

            @Override
            public void onComplete(Object result) {
            }

            @Override
            public void onError(DbError exception) {
            }
        });
    }

    public void asyncUpdateUrl(final DownloadRecord record, final String url) {
        asyncExecute(new DbCallback() {
            @Override
            public void execute() throws Exception {
                // Asynchronous form of syncSwitchKey. It only logs completion or failure and
                // reports nothing back to the caller.
                Logger.verbose(TAG, "DownloadRequest asyncSwitchKey execute %s , url %s", record, url);
                getDao(DownloadRecord.class).updateId(record, url);
            }

            @Override
            public void onComplete(Object result) {
                Logger.verbose(TAG, "DownloadRequest asyncSwitchKey completely %s , url %s", record, url);
            }

            @Override
            public void onError(DbError exception) {
                Logger.errorFormat(TAG, "DownloadRequest asyncSwitchKey failed %s , url %s", record, url);
            }
        });
    }

    public void asyncUpdatePauseAndError(final DownloadRecord record, final DbCallback.Listener listener) {
        asyncExecute(new DbCallback() {

            @Override
            public void execute() throws Exception {
                // Makes the same column update as updatePauseAndError, run asynchronously.
                Dao dao = getDao(DownloadRecord.class);
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("pause", record.pause);
                updateBuilder.updateColumnValue("error", record.error);
                updateBuilder.where().eq("url", record.url);
                updateBuilder.update();
            }

            @Override
            public void onComplete(Object result) {
                // The listener may be null, in which case the outcome is dropped in both hooks.
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(DbError exception) {
                if (listener != null) {
                    listener.onFailure(exception);
                }
            }
        });
    }

}
