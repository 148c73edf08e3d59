/*
 * Gives access to the "hlx_ring_info" table of RingDbInfo rows through a single instance bound to
 * AppDatabaseHelper. The callback methods pass a DbCallback to the inherited execute. Each one
 * runs the table creation step before using the DAO, then posts a DbEvents message carrying a
 * success flag, a payload and the caller's arg: 10 for a delete, 9 for a query, 8 for a save. The
 * plain methods work directly and throw their SQL errors to the caller.
 */
package com.welvavan.db;

import com.welvavan.framework.base.db.BaseDbManager;
import com.welvavan.framework.base.db.DbCallback;
import com.welvavan.framework.base.db.DbHelper;
import com.welvavan.framework.base.db.DbOpenHelper;
import com.welvavan.framework.base.db.DbResult;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingDbInfo;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class RingDbStore extends BaseDbManager {
    private static final String TAG = "RingDb";

    /**
     * 单例
     */
    private static RingDbStore instance;

    /**
     * init runs inside the same synchronized block that creates the instance, so no caller gets an
     * instance that is not yet bound to the helper.
     */
    public static synchronized RingDbStore getInstance() {
        if (instance == null) {
            instance = new RingDbStore();

            instance.init(AppDatabaseHelper.getInstance());
        }

        return instance;
    }

    /**
     * @return 表格的元数据信息
     */
    public static DatabaseTableConfig<RingDbInfo> getTableConfig() {
        // Builds a new config on every call; the table name and data class are all that the create
        // and DAO calls here depend on.
        DatabaseTableConfig<RingDbInfo> config = new DatabaseTableConfig<RingDbInfo>();
        config.setTableName("hlx_ring_info");
        config.setDataClass(RingDbInfo.class);
        return config;
    }

    @Override
    public void init(DbOpenHelper helper) {
        super.init(helper);
    }

    /**
     * 删除单个铃声信息
     *
     * @param id  主键id
     * @param arg 通知上传
     */
    public void deleteDownloadRingInfo(final int id, final Object arg) {
        // On success or failure, the id and the caller's arg are passed back in message 10 so
        // listeners can match the result to their request.
        execute(new DbCallback() {
            @Override
            public void onExecute() throws Exception {
                DatabaseTableConfig<RingDbInfo> config = getTableConfig();

                Logger.debug(TAG, "deleteDownloadRingInfo create table with name = " + config.getTableName()
                        + ",id = " + id);

                // Runs before the DAO call, so a delete on a fresh database does not fail for lack
                // of a table.
                DbHelper.createTable(config, connectionSource);

                getTableDao(config).deleteById(id);
            }

            @Override
            public void onFail(DbResult result) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 10, false, id, arg);
            }

            @Override
            public void onSuccess(Object result) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 10, true, id, arg);
            }
        });
    }

    /**
     * 查询所有的下载记录
     *
     * @param arg 通知上传
     */
    public void queryDownloadRingInfos(final Object arg) {
        execute(new DbCallback<List<RingDbInfo>>() {
            @Override
            public void onExecute() throws Exception {
                DatabaseTableConfig<RingDbInfo> config = getTableConfig();

                Logger.debug(TAG, "queryDownloadRingInfos create table with name = " + config.getTableName());

                DbHelper.createTable(config, connectionSource);

                List<RingDbInfo> infos = getTableDao(config).queryForAll();

                // The list is stored on the callback's result, and onSuccess then receives it as
                // its results argument.
                getResult().result = infos;
            }

            @Override
            public void onFail(DbResult result) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 9, false, null, arg);
            }

            @Override
            public void onSuccess(List<RingDbInfo> results) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 9, true, results, arg);
            }
        });
    }

    /**
     * 保存一条下载记录
     *
     * @param info 下载信息
     * @param arg  通知上传
     */
    public void saveDownloadRingInfo(final RingDbInfo info, final Object arg) {
        execute(new DbCallback() {
            @Override
            public void onExecute() throws Exception {
                DatabaseTableConfig<RingDbInfo> config = getTableConfig();

                Logger.debug(TAG, "saveDownloadRingInfo create table with name = " + config.getTableName()
                        + " , ring info = " + info);

                DbHelper.createTable(config, connectionSource);

                // Inserts or updates depending on whether the row already exists, so a save of a
                // known id does not fail as a duplicate.
                getTableDao(config).createOrUpdate(info);

                Logger.debug(TAG, "saveDownloadRingInfo  info = " + info.id);
            }

            @Override
            public void onFail(DbResult result) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 8, false, info, arg);
            }

            @Override
            public void onSuccess(Object results) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 8, true, info, arg);
            }
        });
    }

    /**
     * Unlike the callback methods, it uses the class-based DAO without running the table creation
     * step, and it throws SQLException to the caller.
     */
    public void deleteRingInfo(int id) throws SQLException {
        getDao(RingDbInfo.class).deleteById(id);
    }

    /**
     * Blocks the calling thread and throws any failure to the caller, which lets loadFromDb count
     * the failure and retry.
     */
    public List<RingDbInfo> queryAllRingInfos(final Object arg) throws Exception {
        DatabaseTableConfig<RingDbInfo> config = getTableConfig();
        Logger.debug(TAG, "queryDownloadRingInfos create table with name = " + config.getTableName());
        DbHelper.createTable(config, connectionSource);
        List<RingDbInfo> infos = getTableDao(config).queryForAll();
        return infos;
    }

    /**
     * Blocking, and uses the same class-based DAO as deleteRingInfo.
     */
    public void updateRingInfo(RingDbInfo ringInfo) throws SQLException {
        getDao(RingDbInfo.class).update(ringInfo);
    }
}
