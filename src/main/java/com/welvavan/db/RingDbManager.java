/*
 * Keeps records of downloaded ring resources in one database table through a lazily created
 * singleton. The save, async query and delete methods each wrap their work in a DbTask handed to
 * the base manager's submit. In each task, execute builds the table config, creates the table if
 * it is absent, makes a Dao and runs the operation. The task's callbacks then post an event under
 * DbCodes with a per-operation code (8 save, 9 query, 10 delete), a success flag, the data and the
 * caller's object. The synchronous query, update and delete methods instead run on the calling
 * thread and throw SQL errors to the caller.
 */
package com.welvavan.db;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.db.BaseDbManager;
import com.welvavan.framework.base.db.DbContext;
import com.welvavan.framework.base.db.DbHelper;
import com.welvavan.framework.base.db.DbException;
import com.welvavan.framework.base.db.DbTask;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingDbInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class RingDbManager extends BaseDbManager {
    private final static String TAG = "RingDb";

    private static RingDbManager instance;

    /**
     * Being synchronized means concurrent first callers get a single instance, and init with the
     * app's DbContext runs before any caller receives it.
     */
    public static synchronized RingDbManager getInstance() {
        if (instance == null) {
            instance = new RingDbManager();
            instance.init(AppConfig.getDbContext());
        }
        return instance;
    }

    @Override
    public void init(DbContext ctx) {
        super.init(ctx);
    }

    /**
     * 保存铃声资源信息
     */
    public void saveDownloadRingInfo(final RingDbInfo ringInfo, final Object obj) {
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                // A fresh config is built on every call. The table check comes before the Dao is
                // created, so the first save on an empty database still finds its table.
                DatabaseTableConfig<RingDbInfo> def = RingDbManager.createTableConfig();
                Logger.v(TAG, "saveDownloadRingInfo create table with name = " + def.getTableName() + " , ring info = " + ringInfo);
                DbHelper.createTableIfNotExists(def, connectionSource);
                Dao<RingDbInfo, Integer> downDao = createDao(def);
                // ORMLite inserts the row when its id is not found and updates it otherwise, so
                // saving the same id twice keeps one record.
                downDao.createOrUpdate(ringInfo);
                Logger.v(TAG, "saveDownloadRingInfo  info = " + ringInfo.id);
            }

            @Override
            public void onSuccess(Object result) {
                // The record and the caller's obj are sent back unchanged, letting a listener of
                // code 8 match the event to its request; onError sends the same data with false.
                EventNotifyCenter.notifyEvent(DbCodes.class, 8, true, ringInfo, obj);
            }

            @Override
            public void onError(DbException exp) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 8, false, ringInfo, obj);
            }
        };
        submit(task);
    }

    /**
     * 异步实现
     */
    public void queryDownloadRingInfosAsync(final Object listener) {
        // The anonymous DbTask is raw, so onSuccess receives a plain Object and casts it back to a
        // List.
        DbTask<List<RingDbInfo>> task = new DbTask() {

            @Override
            public void onSuccess(Object result) {
                notifyResult((List<RingDbInfo>) result);
            }

            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<RingDbInfo> def = RingDbManager.createTableConfig();
                Logger.v(TAG, "queryDownloadRingInfos create table with name = " + def.getTableName());
                DbHelper.createTableIfNotExists(def, connectionSource);
                Dao<RingDbInfo, Integer> downDao = createDao(def);

                List<RingDbInfo> resultList = downDao.queryForAll();
                // The list is stored on the task's response rather than returned, because execute
                // returns nothing.
                getResponse().result = resultList;
            }

            public void notifyResult(List<RingDbInfo> resultList) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 9, true, resultList, listener);
            }

            @Override
            public void onError(DbException exp) {
                // On failure the payload is null rather than an empty list, so listeners of code 9
                // must check the flag first.
                EventNotifyCenter.notifyEvent(DbCodes.class, 9, false, null, listener);
            }
        };
        submit(task);
    }

    /**
     * 同步加载记录
     *
     * @throws Exception
     */
    public List<RingDbInfo> queryDownloadRingInfos(final Object listener) throws Exception {
        // Runs on the caller's thread and sends no events; the listener argument is not read here.
        DatabaseTableConfig<RingDbInfo> def = RingDbManager.createTableConfig();
        Logger.v(TAG, "queryDownloadRingInfos create table with name = " + def.getTableName());
        DbHelper.createTableIfNotExists(def, connectionSource);
        Dao<RingDbInfo, Integer> downDao = createDao(def);
        List<RingDbInfo> resultList = downDao.queryForAll();
        return resultList;
    }

    public void deleteDownloadRingInfo(final int id, final Object obj) {
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<RingDbInfo> def = RingDbManager.createTableConfig();
                Logger.v(TAG, "deleteDownloadRingInfo create table with name = " + def.getTableName() + ",id = " + id);
                DbHelper.createTableIfNotExists(def, connectionSource);
                Dao<RingDbInfo, Integer> downDao = createDao(def);
                // ORMLite's deleteById on an id with no row deletes nothing and does not throw, so
                // the success event for code 10 is still sent.
                downDao.deleteById(id);
            }

            @Override
            public void onSuccess(Object result) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 10, true, id, obj);
            }

            @Override
            public void onError(DbException exp) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 10, false, id, obj);
            }
        };
        submit(task);
    }

    public void updateRingInfo(RingDbInfo info) throws SQLException {
        // Obtains its Dao by class through the base manager's getDao and does not run the
        // create-table step that the task methods use.
        Dao<RingDbInfo, Integer> downDao = getDao(RingDbInfo.class);
        downDao.update(info);
    }

    public void deleteRingInfoSync(int id) throws SQLException {
        Dao<RingDbInfo, Integer> downDao = getDao(RingDbInfo.class);
        downDao.deleteById(id);
    }

    public static DatabaseTableConfig<RingDbInfo> createTableConfig() {
        DatabaseTableConfig<RingDbInfo> def = new DatabaseTableConfig<RingDbInfo>();
        def.setTableName("hlx_ring_info");
        def.setDataClass(RingDbInfo.class);
        return def;
    }
}
