/*
 * Stores and reads file-transfer records (FileRecode) in the table described by getTableConfig,
 * through one lazily created instance bound to the app's DbManager. Each blocking method gets a
 * DAO for that table config and runs one ORMLite operation that may throw SQLException. Each Async
 * twin wraps the blocking call in a DbTask passed to submit. The task reports through
 * EventNotifyCenter with a ShareDbEvent code, a success flag and the caller's context object,
 * which listeners can use to tell whose request finished.
 */
package com.system.translate.db;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.db.BaseDb;
import com.welvavan.framework.base.db.DbException;
import com.welvavan.framework.base.db.DbManager;
import com.welvavan.framework.base.db.DbTask;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.system.translate.dao.FileRecode;

import java.sql.SQLException;
import java.util.List;

public class ShareDb extends BaseDb {

    private static final String TAG = "ShareDb";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ShareDb instance;

    /**
     * Synchronized, so concurrent first calls cannot build two instances, and init with the app
     * DbManager runs before the instance is handed out.
     */
    public synchronized static ShareDb getInstance() {
        if (instance == null) {
            instance = new ShareDb();
            instance.init(AppConfig.getDbManager());
        }
        return instance;
    }

    @Override
    public void init(DbManager manager) {
        super.init(manager);
    }

    /**
     * Every query in this class goes through this config, so the table name and data class set
     * here decide where all records live. A new config object is built on each call.
     */
    public static DatabaseTableConfig<FileRecode> getTableConfig() {
        DatabaseTableConfig<FileRecode> config = new DatabaseTableConfig<FileRecode>();
        config.setTableName("hlx_share_record_info");
        config.setDataClass(FileRecode.class);
        return config;
    }

    public List<FileRecode> queryAllRecords() throws SQLException {
        DatabaseTableConfig<FileRecode> asInfo = getTableConfig();
        Dao<FileRecode, Integer> dao = this.getDao(asInfo);
        List<FileRecode> record = dao.queryForAll();
        return record;
    }

    /**
     * Success posts EVENT_QUERY_ALL with true and the list; a DbException posts the same code with
     * false and a null list.
     */
    public void queryAllRecordsAsync(final Object context) {
        DbTask<List<FileRecode>> command = new DbTask<List<FileRecode>>() {
            @Override
            public void onSuccess(List<FileRecode> result) {
                deliverResult(result);
            }

            @Override
            public void execute() throws Exception {
                List<FileRecode> record = queryAllRecords();
                // The list is stored on the task's response object instead of being returned from
                // execute.
                getResponse().result = record;
            }

            public void deliverResult(List<FileRecode> result) {
                EventNotifyCenter.notifyEvent(ShareDbEvent.class, ShareDbEvent.EVENT_QUERY_ALL, true, result, context);
            }

            @Override
            public void onError(DbException error) {
                EventNotifyCenter.notifyEvent(ShareDbEvent.class, ShareDbEvent.EVENT_QUERY_ALL, false, null, context);
            }
        };
        this.submit(command);
    }

    public List<FileRecode> querySentAppRecords() throws SQLException {
        DatabaseTableConfig<FileRecode> asInfo = getTableConfig();
        Dao<FileRecode, Integer> dao = this.getDao(asInfo);
        // Keeps only rows where isSender is 1 and fileType is 1. A sent record with fileType 2 is
        // excluded, and so is a received record with fileType 1.
        List<FileRecode> record = dao.queryBuilder().where().eq("isSender", 1).and().eq(DbColumns.FILE_TYPE, 1)
                .query();
        return record;
    }

    public void querySentAppRecordsAsync(final Object context) {
        DbTask<List<FileRecode>> command = new DbTask<List<FileRecode>>() {
            @Override
            public void onSuccess(List<FileRecode> result) {
                deliverResult(result);
            }

            @Override
            public void execute() throws Exception {
                List<FileRecode> record = querySentAppRecords();
                getResponse().result = record;
            }

            public void deliverResult(List<FileRecode> result) {
                EventNotifyCenter.notifyEvent(ShareDbEvent.class, ShareDbEvent.EVENT_QUERY_SENT_APPS, true, result,
                        context);
            }

            @Override
            public void onError(DbException error) {
                EventNotifyCenter.notifyEvent(ShareDbEvent.class, ShareDbEvent.EVENT_QUERY_SENT_APPS, false, null,
                        context);
            }
        };
        this.submit(command);
    }

    /**
     * createIfNotExists inserts the row unless one with the same id is already stored.
     */
    public void insertRecord(FileRecode fileRecode) throws SQLException {
        DatabaseTableConfig<FileRecode> recode = getTableConfig();
        Dao<FileRecode, Integer> dao = this.getDao(recode);
        dao.createIfNotExists(fileRecode);
    }

    /**
     * Both outcomes post EVENT_INSERT with only the flag and the context, without the record.
     */
    public void insertRecordAsync(final FileRecode fileRecode, final Object context) {
        DbTask<Void> command = new DbTask<Void>() {
            @Override
            public void execute() throws Exception {
                insertRecord(fileRecode);
            }

            @Override
            public void onSuccess(Void obj) {
                EventNotifyCenter.notifyEvent(ShareDbEvent.class, ShareDbEvent.EVENT_INSERT, true, context);
            }

            @Override
            public void onError(DbException error) {
                EventNotifyCenter.notifyEvent(ShareDbEvent.class, ShareDbEvent.EVENT_INSERT, false, context);
            }
        };
        this.submit(command);
    }

    /**
     * Rows are matched on receiverNick, senderNick, fileName and recodeTime rather than on an id.
     * Every stored row equal on all four values is removed.
     */
    public void deleteRecord(FileRecode fileRecode) throws SQLException {
        DatabaseTableConfig<FileRecode> recode = getTableConfig();
        Dao<FileRecode, Integer> dao = this.getDao(recode);
        DeleteBuilder<FileRecode, Integer> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("receiverNick", fileRecode.getReceiverNick()).and()
                .eq("senderNick", fileRecode.getSenderNick()).and().eq("fileName", fileRecode.getFileName()).and()
                .eq("recodeTime", fileRecode.getRecodeTime());
        deleteBuilder.delete();
    }

    /**
     * Both outcomes pass the record back with EVENT_DELETE so listeners can tell which entry the
     * result belongs to.
     */
    public void deleteRecordAsync(final FileRecode fileRecode, final Object context) {
        DbTask<Void> command = new DbTask<Void>() {
            @Override
            public void execute() throws Exception {
                deleteRecord(fileRecode);
            }

            @Override
            public void onSuccess(Void obj) {
                EventNotifyCenter.notifyEvent(ShareDbEvent.class, ShareDbEvent.EVENT_DELETE, true, fileRecode, context);
            }

            @Override
            public void onError(DbException error) {
                EventNotifyCenter
                        .notifyEvent(ShareDbEvent.class, ShareDbEvent.EVENT_DELETE, false, fileRecode, context);
            }
        };
        this.submit(command);
    }

    /**
     * Event codes carried as the second argument of every ShareDb notification; each operation has
     * its own value.
     */
    public static class ShareDbEvent {
        public static final int EVENT_QUERY_ALL = 1;
        public static final int EVENT_QUERY_SENT_APPS = 2;
        public static final int EVENT_INSERT = 3;
        public static final int EVENT_DELETE = 4;
    }
}
