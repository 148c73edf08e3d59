/*
 * Stores and reads UpgradeDbInfo records in the table "hlx_update_info" through ORMLite DAOs,
 * using one shared instance obtained from getInstance. Most methods wrap their work in a DbTask:
 * execute makes the DAO call, and onSuccess and onError report the outcome. They usually report by
 * posting an event through EventNotifyCenter under the DbCodes class, with a numeric code per
 * operation, a success flag, the affected data and the caller's context object. The methods named
 * sync... instead make the DAO call directly and let SQLException or Exception reach the caller.
 * Every task builds its DAO from createTableConfig, and most create the table first if it is
 * absent.
 */
package com.welvavan.db;

import com.welvavan.framework.base.db.DbBase;
import com.welvavan.framework.base.db.DbException;
import com.welvavan.framework.base.db.DbHelper;
import com.welvavan.framework.base.db.DbManager;
import com.welvavan.framework.base.db.DbTask;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.UpgradeDbInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

/**
 * 更新信息表的操作类
 */
public class UpgradeDbAccess extends DbBase {

    private static final String TAG = "UpgradeDb";

    /**
     * Set once by getInstance and never reset here, so every caller of getInstance shares the
     * DbManager it was initialised with.
     */
    private static UpgradeDbAccess sInstance = null;

    /**
     * Creates the instance lazily and initialises it with the application's DbManager only on the
     * first call. It is synchronized so that two threads making the first call at once cannot
     * build two instances. Later calls return the same object without calling init again.
     */
    public static synchronized UpgradeDbAccess getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeDbAccess();
            sInstance.init(com.welvavan.framework.AppConfig.getDbManager());
        }
        return sInstance;
    }

    /**
     * Only delegates to DbBase.init; getInstance calls it right after construction, so the shared
     * instance is initialised before it is returned.
     */
    @Override
    public void init(DbManager dm) {
        super.init(dm);
    }

    /**
     * 存储相应的更新信息
     *
     * @param info 相应的更新信息数据表
     * @param context 回调
     */
    public void saveDownloadGameInfo(final UpgradeDbInfo info, final Object context) {
        // createOrUpdate inserts info when no row has its id and otherwise overwrites that row
        // with every field of info. The table is not created here, so this path needs it to exist
        // already.
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();
                Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
                dao.createOrUpdate(info);
                Logger.v(TAG, "saveDownloadGameInfo  info = " + info.appid);
            }

            @Override
            public void onSuccess(Object result) {
                // Code 1 carries the success flag, the same info object passed in and the caller's
                // context, so listeners can match the event to their own request.
                EventNotifyCenter.notifyEvent(DbCodes.class, 1, true, info, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 1, false, info, context);
            }
        };
        runTask(task);
    }

    /**
     * 存储相应的更新信息
     *
     * @param info 相应的更新信息数据表
     * @param context 回调
     */
    public void saveDownloadGameInfoWithCallback(final UpgradeDbInfo info, final Object context) {
        // Same steps and the same event code 1 as saveDownloadGameInfo, so a listener cannot tell
        // which of the two methods produced an event.
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();
                Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
                dao.createOrUpdate(info);
                Logger.v(TAG, "saveDownloadGameInfo  info = " + info.appid);
            }

            @Override
            public void onSuccess(Object result) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 1, true, info, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 1, false, info, context);
            }
        };
        runTask(task);
    }

    /**
     * 读取下载信息
     *
     * @param context 回调
     */
    public void queryDownloadGameInfos(final Object context) {
        // execute stores the list it reads on getResponse().result, and onSuccess casts its
        // argument back to a list and forwards it through onResult.
        DbTask<List<UpgradeDbInfo>> task = new DbTask() {

            @Override
            public void onSuccess(Object result) {
                onResult((List<UpgradeDbInfo>) result);
            }

            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();
                Logger.v(TAG, "queryDownloadGameInfos create table with name = " + config.getTableName());
                // Creating the table first means a fresh database yields an empty list rather than
                // an error.
                DbHelper.createTableIfNotExists(config, dbState);

                Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
                // queryForAll applies no ordering, unlike syncQueryRecords.
                List<UpgradeDbInfo> list = dao.queryForAll();
                getResponse().result = list;
            }

            public void onResult(List<UpgradeDbInfo> result) {
                // Code 2 carries the whole list on success, but the payload is null on failure, so
                // listeners must check the flag before using it.
                EventNotifyCenter.notifyEvent(DbCodes.class, 2, true, result, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 2, false, null, context);
            }
        };
        runTask(task);
    }

    /**
     * 同步读纪录
     *
     * @param context 回调
     * @return 获取到的记录
     */
    public List<UpgradeDbInfo> syncQueryRecords(Object context) throws Exception {
        // Runs on the caller's thread; any failure, including during table creation, arrives as
        // the thrown exception rather than as an event.
        DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();
        Logger.v(TAG, "syncQueryRecords create table with name = " + config.getTableName());
        DbHelper.createTableIfNotExists(config, dbState);

        Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
        QueryBuilder<UpgradeDbInfo,Long> qb = dao.queryBuilder();
        // false means descending, so the most recently updated record comes first; rows with
        // updatetime 300, 100 and 200 come back as 300, 200, 100.
        qb.orderBy("updatetime", false);
        List<UpgradeDbInfo> list = qb.query();
        return list;
    }

    /**
     * 删除相应的游戏信息
     *
     * @param appId appId
     * @param context 回调
     */
    public void deleteDownloadGameInfo(final long appId, final Object context) {
        // Removes the row whose id equals appId; if none matches, the delete affects zero rows and
        // does not throw.
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();

                Logger.v(TAG, "deleteDownloadGameInfo create table with name = " + config.getTableName() + ",appid = " + appId);
                DbHelper.createTableIfNotExists(config, dbState);

                Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
                dao.deleteById(appId);
            }

            @Override
            public void onSuccess(Object result) {
                // Code 3 reports the appId rather than a record, because no record is loaded here.
                EventNotifyCenter.notifyEvent(DbCodes.class, 3, true, appId, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 3, false, appId, context);
            }
        };
        runTask(task);
    }

    /**
     * 删除多个游戏信息
     *
     * @param ids 游戏ID
     */
    public void deleteRecords(final List<Long> ids) {
        // Unlike the other tasks, this one only logs its outcome and posts no event, so callers
        // get no notification.
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();

                Logger.v(TAG, "deleteRecords create table with name = " + config.getTableName() + ",appid = " + String.valueOf(ids));
                DbHelper.createTableIfNotExists(config, dbState);

                Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
                // deleteIds removes every row whose id is in the list, and ids that have no row
                // simply match nothing.
                dao.deleteIds(ids);
            }

            @Override
            public void onSuccess(Object result) {
                Logger.v(TAG, "deleteRecords onSucceed ids = " + String.valueOf(ids));
            }

            @Override
            public void onError(DbException e) {
                Logger.v(TAG, "deleteRecords onFail error = " + e.toString());
            }
        };
        runTask(task);
    }

    /**
     * 同步插入或者更新纪录,如果不存在新增，否则更新
     *
     * @param info 更新信息
     */
    public void syncInsertOrUpdateRecord(final UpgradeDbInfo info) throws SQLException {
        Dao<UpgradeDbInfo, Long> dao = getDao(UpgradeDbInfo.class);
        // Looks up the stored row by appid to choose between inserting the whole record and
        // updating selected columns.
        UpgradeDbInfo rinfo = dao.queryForId(info.appid);
        if (rinfo == null) {
            // No row exists yet, so createOrUpdate inserts info as a new row with all its fields.
            dao.createOrUpdate(info);
        } else {
            // For an existing row, only the columns listed below are overwritten from info,
            // filtered by appid. Any column not in the list, such as updatetime, keeps its stored
            // value. A new field added to UpgradeDbInfo needs a matching updateColumnValue here,
            // or this path will never change it.
            UpdateBuilder<UpgradeDbInfo, Long> ub = dao.updateBuilder();
            ub.updateColumnValue("apptitle", info.apptitle).
                    updateColumnValue("appdesc", info.appdesc).
                    updateColumnValue("appsize", info.appsize).
                    updateColumnValue("applogo", info.applogo).
                    updateColumnValue("apptags", info.apptags).
                    updateColumnValue("applanguage", info.applanguage).
                    updateColumnValue("appversion", info.appversion).
                    updateColumnValue("categoryname", info.categoryname).
                    updateColumnValue("appauthorization", info.appauthorization).
                    updateColumnValue("opentype", info.opentype).
                    updateColumnValue("apptype", info.apptype).
                    updateColumnValue("packname", info.packname).
                    updateColumnValue("appcrc", info.appcrc).
                    updateColumnValue("shareurl", info.shareurl).
                    updateColumnValue("share", info.share).
                    updateColumnValue("username", info.username).
                    updateColumnValue("system", info.system).
                    updateColumnValue("versioncode", info.versionCode).
                    updateColumnValue("storagepath", info.storagePath).
                    updateColumnValue("businesstype", info.businessType).
                    updateColumnValue("appcrackdesc", info.appcrackdesc).
                    updateColumnValue("needlogin", info.needlogin).
                    updateColumnValue("downloadingurl", info.downloadingUrl).
                    updateColumnValue("extract360", info.extract360).
                    updateColumnValue("downloadstatus", info.downloadStatus).
                    updateColumnValue("filepath", info.filePath).
                    updateColumnValue("actualname", info.actualName).
                    updateColumnValue("pagesize", info.pageSize).
                    updateColumnValue("fromwap", info.fromWap).
                    updateColumnValue("releasenotes", info.releaseNotes).
                    updateColumnValue("md5", info.md5).
                    updateColumnValue("chksum", info.chksum).
                    updateColumnValue("urls", info.urls).
                    updateColumnValue("downfiletype", info.downFileType).
                    updateColumnValue("opencloudtype", info.openCloudType).
                    updateColumnValue("categoryalias", info.categoryalias).
                    updateColumnValue("cdnurl", info.cdnUrl).
                    updateColumnValue("datadownurl", info.dataDownUrl).
                    updateColumnValue("virtualapp", info.virtualApp).
                    updateColumnValue("incompatible", info.incompatible).
                    updateColumnValue("reserve1", info.reserve1).
                    updateColumnValue("reserve2", info.reserve2).
                    updateColumnValue("reserve3", info.reserve3).
                    updateColumnValue("reserve4", info.reserve4).
                    updateColumnValue("reserve5", info.reserve5).
                    updateColumnValue("reserve6", info.reserve6).
                    updateColumnValue("reserve7", info.reserve7).
                    updateColumnValue("reserve8", info.reserve8).
                    updateColumnValue("reserve9", info.reserve9).
                    updateColumnValue("reserve10", info.reserve10).
                    where().eq("appid", info.appid);
            // The UPDATE runs only at this call; the returned row count is not used.
            ub.update();
        }
    }

    /**
     * 更新纪录
     *
     * @param info 更新信息
     */
    public void syncUpdateRecord(final UpgradeDbInfo info) throws SQLException {
        // update writes every field of info to the row with the same id. It does not insert, so a
        // record absent from the table stays absent.
        Dao<UpgradeDbInfo, Long> dao = getDao(UpgradeDbInfo.class);
        dao.update(info);
    }

    /**
     * 删除纪录
     *
     * @param id 要删除的应用ID
     */
    public void syncDeleteRecord(final long id) throws SQLException {
        Dao<UpgradeDbInfo, Long> dao = getDao(UpgradeDbInfo.class);
        // Deleting an id that has no row affects nothing and does not throw.
        dao.deleteById(id);
    }

    /**
     * 创建表配置
     *
     * @return 相应的数据表配置
     */
    public static DatabaseTableConfig<UpgradeDbInfo> createTableConfig() {
        // Builds a new config on each call, and every task method gets its DAO from it. It is
        // static, so it can be called without the shared instance.
        DatabaseTableConfig<UpgradeDbInfo> config = new DatabaseTableConfig<UpgradeDbInfo>();
        config.setTableName("hlx_update_info");
        config.setDataClass(UpgradeDbInfo.class);
        return config;
    }

    /**
     * 更新下载状态
     *
     * @param appid 应用id
     * @param downloadStatus 状态
     * @param context 回调
     */
    public void updateDownloadStatus(final long appid, final int downloadStatus, final Object context) {
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();

                Logger.v(TAG, "updateDownloadStatus create table with name = " + config.getTableName() + ", appid = " + appid + ", status = " + downloadStatus);
                DbHelper.createTableIfNotExists(config, dbState);

                Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
                UpdateBuilder<UpgradeDbInfo, Long> updateBuilder = dao.updateBuilder();
                // Only downloadstatus changes. With no row for appid, the update touches zero rows
                // without throwing.
                updateBuilder.updateColumnValue("downloadstatus", downloadStatus).
                    where().eq("appid", appid);
                updateBuilder.update();
            }

            @Override
            public void onSuccess(Object result) {
                // Code 4 carries appid and the new status together with the context.
                EventNotifyCenter.notifyEvent(DbCodes.class, 4, true,
                        appid, downloadStatus, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 4, false,
                        appid, downloadStatus, context);
            }
        };
        runTask(task);
    }

    /**
     * 更新下载文件路径
     *
     * @param appid 应用ID
     * @param filePath 文件路径
     * @param context 回调
     */
    public void updateDownloadFilePath(final long appid, final String filePath, final Object context) {
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();

                Logger.v(TAG, "updateDownloadFilePath create table with name = " + config.getTableName() + " ,file name = " + filePath);
                DbHelper.createTableIfNotExists(config, dbState);

                Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
                UpdateBuilder<UpgradeDbInfo, Long> updateBuilder = dao.updateBuilder();
                // Only filepath changes for the matching appid, and the other columns keep their
                // values.
                updateBuilder.updateColumnValue("filepath", filePath).
                    where().eq("appid", appid);
                updateBuilder.update();
            }

            @Override
            public void onSuccess(Object result) {
                // Code 5 carries appid and the new path.
                EventNotifyCenter.notifyEvent(DbCodes.class, 5, true,
                        appid, filePath, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 5, false,
                        appid, filePath, context);
            }

        };
        runTask(task);
    }

    /**
     * 更新文件大小
     *
     * @param appid 应用ID
     * @param fileSize 文件大小
     * @param context 回调
     */
    public void updateFileSize(final long appid, final long fileSize, final Object context) {
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();

                Logger.v(TAG, "updateFileSize create table with name = " + config.getTableName() + " ,appid = " + appid);
                DbHelper.createTableIfNotExists(config, dbState);

                Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
                UpdateBuilder<UpgradeDbInfo, Long> updateBuilder = dao.updateBuilder();
                // The size is written into the pagesize column, the same column
                // syncInsertOrUpdateRecord fills from info.pageSize.
                updateBuilder.updateColumnValue("pagesize", fileSize).
                    where().eq("appid", appid);
                updateBuilder.update();
            }

            @Override
            public void onSuccess(Object result) {
                // Code 6 carries appid and the new size.
                EventNotifyCenter.notifyEvent(DbCodes.class, 6, true,
                        appid, fileSize, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 6, false,
                        appid, fileSize, context);
            }
        };
        runTask(task);
    }

    /**
     * 更新下载信息
     *
     * @param appid 应用ID
     * @param fileSize 文件大小
     * @param filePath 文件路径
     * @param downloadStatus 下载状态
     * @param context 回调
     */
    public void updateDownloadInfo(final long appid, final long fileSize, final String filePath,
                                      final int downloadStatus, final DbConstants.GameInfoDbTable type, final Object context) {
        DbTask task = new DbTask() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> config = createTableConfig();

                Logger.v(TAG, "updateFileSize create table with name = " + config.getTableName() + " ,appid = " + appid);
                DbHelper.createTableIfNotExists(config, dbState);

                Dao<UpgradeDbInfo, Long> dao = getDaoFromConfig(config);
                UpdateBuilder<UpgradeDbInfo, Long> updateBuilder = dao.updateBuilder();
                // The where clause is set before the column values, but the builder assembles the
                // SQL only in update(), so the order of these calls does not change the statement.
                updateBuilder.where().eq("appid", appid);
                // All three columns change in a single UPDATE statement rather than in three
                // separate updates.
                updateBuilder.updateColumnValue("pagesize", fileSize);
                updateBuilder.updateColumnValue("filepath", filePath);
                updateBuilder.updateColumnValue("downloadstatus", downloadStatus);
                updateBuilder.update();
            }

            @Override
            public void onSuccess(Object result) {
                // Code 7 carries only appid and fileSize, so listeners that need the path or
                // status must keep their own copy.
                EventNotifyCenter.notifyEvent(DbCodes.class, 7, true,
                        appid, fileSize, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbCodes.class, 7, false,
                        appid, fileSize, context);
            }
        };
        runTask(task);
    }
}
