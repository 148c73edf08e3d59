/*
 * Keeps app upgrade records in one ORMLite table, reached through a lazily created singleton built
 * on DbManager. Most operations wrap their work in an anonymous DbCommand that is handed to
 * submit(). In each one, execute() gets the table config from getTableConfig(), in most cases
 * creates the table if it is missing, gets a DAO for that config and runs one query, insert,
 * update or delete. The onSucceed and onFail callbacks of most commands then post a DbEvents
 * notification whose integer code marks the operation, with the caller's tag last. deleteById2,
 * upsertRecord, syncQueryRecords and updateRecord run on the calling thread instead and throw on
 * failure.
 */
package com.welvavan.db;

import com.welvavan.framework.base.db.DbCommand;
import com.welvavan.framework.base.db.DbConfig;
import com.welvavan.framework.base.db.DbError;
import com.welvavan.framework.base.db.DbHelper;
import com.welvavan.framework.base.db.DbManager;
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
 * 该数据库Dao用于缓存应用更新信息
 */
public class UpgradeDbHelper extends DbManager {
    private static final String TAG = "UpgradeDb";
    /**
     * Set once, on the first getInstance call, and shared by every caller afterwards.
     */
    private static UpgradeDbHelper instance = null;

    /**
     * The check and the creation both happen under the class lock, so concurrent first calls build
     * and init only one helper. init runs before the instance is returned, so no caller sees an
     * uninitialised helper.
     */
    public static UpgradeDbHelper getInstance() {
        synchronized (UpgradeDbHelper.class) {
            if (instance == null) {
                instance = new UpgradeDbHelper();
                instance.init(DbConfigProvider.get());
            }
            return instance;
        }
    }

    /**
     * Builds a new config on every call, mapping UpgradeDbInfo to the hlx_update_info table. Every
     * command below gets its table name and DAO from this config.
     */
    static public DatabaseTableConfig<UpgradeDbInfo> getTableConfig() {
        DatabaseTableConfig<UpgradeDbInfo> tc = new DatabaseTableConfig<>();
        tc.setTableName("hlx_update_info");
        tc.setDataClass(UpgradeDbInfo.class);

        return tc;
    }

    /**
     * Loads every row asynchronously. Event code 2 carries the list on success, or null on
     * failure, followed by the tag.
     */
    public void queryAll(final Object tag) {
        DbCommand<List<UpgradeDbInfo>> task = new DbCommand<List<UpgradeDbInfo>>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> tc =
                        getTableConfig();
                Logger.debug(TAG, "queryDownloadGameInfos create table with name = " + tc.getTableName());
                // Creating the table first means an empty or new database returns an empty list
                // instead of failing.
                DbHelper.createTableIfNotExists(tc, UpgradeDbHelper.this.connectionSource);
                Dao<UpgradeDbInfo, Long> dao = UpgradeDbHelper.this.getDaoByConfig(tc);
                List<UpgradeDbInfo> records = dao.queryForAll();
                // The list is stored in the command's result rather than returned, since execute()
                // returns nothing.
                getResult().data = records;
            }

            @Override
            public void onFail(DbError error) {
                // Failure still posts code 2, with false and null data, so listeners can tell the
                // two outcomes apart by the boolean.
                EventNotifyCenter.notifyEvent(DbEvents.class, 2, false, null, tag);
            }

            @Override
            public void onSucceed(List<UpgradeDbInfo> obj) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 2, true, obj, tag);
            }
        };
        submit(task);
    }

    /**
     * Inserts the record, or replaces the row with the same id, asynchronously. Code 1 reports the
     * outcome and carries the given info object rather than anything read back from the database.
     */
    public void saveDownloadGameInfo(final UpgradeDbInfo info, final Object tag) {
        DbCommand<Object> task = new DbCommand<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> tc =
                        getTableConfig();
                // No createTableIfNotExists call here, so the table must already exist or the
                // command fails and posts code 1 with false.
                Dao<UpgradeDbInfo, Long> dao = UpgradeDbHelper.this.getDaoByConfig(tc);
                dao.createOrUpdate(info);
                Logger.debug(TAG, "saveDownloadGameInfo  info = " + info.appid);
            }

            @Override
            public void onFail(DbError error) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 1, false, info, tag);
            }

            @Override
            public void onSucceed(Object obj) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 1, true, info, tag);
            }
        };
        submit(task);
    }

    /**
     * Synchronous delete by id through getDao(UpgradeDbInfo.class) rather than the config-based
     * DAO. A SQLException goes to the caller.
     */
    public void deleteById2(long id) throws SQLException {
        Dao<UpgradeDbInfo, Long> dao = getDao(UpgradeDbInfo.class);
        dao.deleteById(id);
    }

    /**
     * Synchronous insert-or-update keyed on appid. A new appid is inserted whole. An existing row
     * gets only the listed columns rewritten, so columns not listed, such as the ignore flag or
     * update time, keep their stored values.
     */
    public void upsertRecord(UpgradeDbInfo record) throws SQLException {
        Dao<UpgradeDbInfo, Long> dao = getDao(UpgradeDbInfo.class);
        // The lookup decides the branch: null means no row with this appid yet.
        UpgradeDbInfo tmp = dao.queryForId(record.appid);
        if (tmp == null) {
            // Reached only when no row exists, so createOrUpdate acts as a plain insert here.
            dao.createOrUpdate(record);
        } else {
            // Every listed column is set from the record, null values included. The WHERE on appid
            // limits the update to the one existing row.
            UpdateBuilder<UpgradeDbInfo, Long> ub = dao.updateBuilder();
            ub.updateColumnValue("apptitle", record.apptitle)
                    .updateColumnValue("appdesc", record.appdesc)
                    .updateColumnValue("appsize", record.appsize)
                    .updateColumnValue("applogo", record.applogo)
                    .updateColumnValue("apptags", record.apptags)
                    .updateColumnValue("applanguage", record.applanguage)
                    .updateColumnValue("appversion", record.appversion)
                    .updateColumnValue("categoryname", record.categoryname)
                    .updateColumnValue("appauthorization", record.appauthorization)
                    .updateColumnValue("opentype", record.opentype)
                    .updateColumnValue("apptype", record.apptype)
                    .updateColumnValue("packname", record.packname)
                    .updateColumnValue("appcrc", record.appcrc)
                    .updateColumnValue("shareurl", record.shareurl)
                    .updateColumnValue("share", record.share)
                    .updateColumnValue("username", record.username)
                    .updateColumnValue("system", record.system)
                    .updateColumnValue("versioncode", record.versionCode)
                    .updateColumnValue("storagepath", record.storagePath)
                    .updateColumnValue("businesstype", record.businessType)
                    .updateColumnValue("appcrackdesc", record.appcrackdesc)
                    .updateColumnValue("needlogin", record.needlogin)
                    .updateColumnValue("downloadingurl", record.downloadingUrl)
                    .updateColumnValue("extract360", record.extract360)
                    .updateColumnValue("downloadstatus", record.downloadStatus)
                    .updateColumnValue("filepath", record.filePath)
                    .updateColumnValue("actualname", record.actualName)
                    .updateColumnValue("pagesize", record.pageSize)
                    .updateColumnValue("fromwap", record.fromWap)
                    .updateColumnValue("releasenotes", record.releaseNotes)
                    .updateColumnValue("md5", record.md5)
                    .updateColumnValue("chksum", record.chksum)
                    .updateColumnValue("urls", record.urls)
                    .updateColumnValue("downfiletype", record.downFileType)
                    .updateColumnValue("opencloudtype", record.openCloudType)
                    .updateColumnValue("categoryalias", record.categoryalias)
                    .updateColumnValue("cdnurl", record.cdnUrl)
                    .updateColumnValue("datadownurl", record.dataDownUrl)
                    .updateColumnValue("virtualapp", record.virtualApp)
                    .updateColumnValue("incompatible", record.incompatible)
                    .updateColumnValue("reserve1", record.reserve1)
                    .updateColumnValue("reserve2", record.reserve2)
                    .updateColumnValue("reserve3", record.reserve3)
                    .updateColumnValue("reserve4", record.reserve4)
                    .updateColumnValue("reserve5", record.reserve5)
                    .updateColumnValue("reserve6", record.reserve6)
                    .updateColumnValue("reserve7", record.reserve7)
                    .updateColumnValue("reserve8", record.reserve8)
                    .updateColumnValue("reserve9", record.reserve9)
                    .updateColumnValue("reserve10", record.reserve10)
                    .updateColumnValue("speed", record.speed)
                    .updateColumnValue("encoded", record.encoded)
                    .updateColumnValue("url0", record.url0)
                    .updateColumnValue("url1", record.url1)
                    .updateColumnValue("url2", record.url2)
                    .updateColumnValue("url3", record.url3)
                    .updateColumnValue("url4", record.url4)
                    .updateColumnValue("packagetype", record.packageType)
                    .where().eq("appid", record.appid);

            // Runs the single UPDATE statement. The row count it returns is not checked.
            ub.update();
        }
    }

    /**
     * Synchronous read used for loading the memory cache. It creates the table if needed and
     * throws any error to the caller.
     */
    public List<UpgradeDbInfo> syncQueryRecords(final Object tag) throws Exception {
        DatabaseTableConfig<UpgradeDbInfo> tc =
                getTableConfig();
        Logger.debug(TAG, "syncQueryRecords create table with name = " + tc.getTableName());
        DbHelper.createTableIfNotExists(tc, connectionSource);
        Dao<UpgradeDbInfo, Long> dao = getDaoByConfig(tc);
        QueryBuilder<UpgradeDbInfo, Long> qb = dao.queryBuilder();
        // False asks ORMLite for descending order, so the most recently updated records come
        // first.
        qb.orderBy("updatetime", false);
        List<UpgradeDbInfo> records = qb.query();
        return records;
    }

    /**
     * Writes the whole record over the row whose id matches. If no row has that id, ORMLite
     * updates nothing and no exception is thrown.
     */
    public void updateRecord(UpgradeDbInfo record) throws SQLException {
        Dao<UpgradeDbInfo, Long> dao = getDao(UpgradeDbInfo.class);

        dao.update(record);
    }

    @Override
    public void init(DbConfig config) {
        super.init(config);
    }

    /**
     * Sets only the filepath column of the row whose appid equals gameId. Code 5 carries gameId
     * and fileName, then the tag.
     */
    public void updateDownloadFilePath(final long gameId, final String fileName, final Object tag) {
        DbCommand<Object> task = new DbCommand<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> tc =
                        getTableConfig();
                Logger.debug(TAG, "updateDownloadFilePath create table with name = " + tc.getTableName() + " ,file name = "
                        + fileName);
                DbHelper.createTableIfNotExists(tc, UpgradeDbHelper.this.connectionSource);
                Dao<UpgradeDbInfo, Long> dao = UpgradeDbHelper.this.getDaoByConfig(tc);
                UpdateBuilder<UpgradeDbInfo, Long> ub = dao.updateBuilder();
                ub.updateColumnValue("filepath", fileName)
                        .where().eq("appid", gameId);

                // The affected row count is not checked, so an appid with no row still reaches
                // onSucceed.
                ub.update();
            }

            @Override
            public void onFail(DbError error) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 5,
                        false, gameId, fileName, tag);
            }

            @Override
            public void onSucceed(Object obj) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 5,
                        true, gameId, fileName, tag);
            }
        };
        submit(task);
    }

    /**
     * 更新文件存储路径、大小和下载状态
     *
     * @param gameId
     * @param fileSize
     * @param fileName
     * @param tableName
     */
    public void updateFileInfo(final long gameId, final long fileSize, final String fileName,
                               final int status, final DbConstants.GameInfoDbTable tableName, final Object tag) {
        // Updates pagesize, filepath and downloadstatus together in one UPDATE statement, so the
        // three columns change in a single write.
        DbCommand<Object> task = new DbCommand<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> tc =
                        getTableConfig();
                Logger.debug(TAG, "updateFileSize create table with name = " + tc.getTableName() + " ,appid = " + gameId);
                DbHelper.createTableIfNotExists(tc, UpgradeDbHelper.this.connectionSource);
                Dao<UpgradeDbInfo, Long> dao = UpgradeDbHelper.this.getDaoByConfig(tc);
                UpdateBuilder<UpgradeDbInfo, Long> ub = dao.updateBuilder();
                // With UpdateBuilder, the WHERE clause may be set before the column values; the
                // statement is only built when update() runs.
                ub.where().eq("appid", gameId);
                ub.updateColumnValue("pagesize", fileSize);
                ub.updateColumnValue("filepath", fileName);
                ub.updateColumnValue("downloadstatus", status);
                ub.update();
            }

            @Override
            public void onFail(DbError error) {
                // Code 7 carries gameId and fileSize only; fileName and status are not in the
                // event.
                EventNotifyCenter.notifyEvent(DbEvents.class, 7,
                        false, gameId, fileSize, tag);
            }

            @Override
            public void onSucceed(Object obj) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 7,
                        true, gameId, fileSize, tag);
            }
        };
        submit(task);
    }

    /**
     * Sets only the downloadstatus column for one appid. Code 4 carries gameId and the new status.
     */
    public void updateDownloadStatus(final long gameId, final int status, final Object tag) {
        DbCommand<Object> task = new DbCommand<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> tc =
                        getTableConfig();
                Logger.debug(TAG, "updateDownloadStatus create table with name = " + tc.getTableName()
                        + ", appid = " + gameId + ", status = " + status);
                DbHelper.createTableIfNotExists(tc, UpgradeDbHelper.this.connectionSource);
                Dao<UpgradeDbInfo, Long> dao = UpgradeDbHelper.this.getDaoByConfig(tc);
                UpdateBuilder<UpgradeDbInfo, Long> ub = dao.updateBuilder();
                // Rows whose appid differs are untouched; an unknown gameId matches nothing and
                // still counts as success.
                ub.updateColumnValue("downloadstatus", status).where().eq("appid", gameId);
                ub.update();
            }

            @Override
            public void onFail(DbError error) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 4,
                        false, gameId, status, tag);
            }

            @Override
            public void onSucceed(Object obj) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 4,
                        true, gameId, status, tag);
            }
        };
        submit(task);
    }

    /**
     * 更新 pagesize 字段
     * @param gameId 资源id
     */
    public void updatePageSize(final long gameId, final long size, final Object tag) {
        // Writes only pagesize, leaving filepath and downloadstatus as stored. Code 6 carries
        // gameId and size.
        DbCommand<Object> task = new DbCommand<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> tc =
                        getTableConfig();
                Logger.debug(TAG, "updateFileSize create table with name = " + tc.getTableName() + " ,appid = " + gameId);
                DbHelper.createTableIfNotExists(tc, UpgradeDbHelper.this.connectionSource);
                Dao<UpgradeDbInfo, Long> dao = UpgradeDbHelper.this.getDaoByConfig(tc);
                UpdateBuilder<UpgradeDbInfo, Long> ub = dao.updateBuilder();
                ub.updateColumnValue("pagesize", size).where().eq("appid", gameId);
                ub.update();
            }

            @Override
            public void onFail(DbError error) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 6, false, gameId, size, tag);
            }

            @Override
            public void onSucceed(Object obj) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 6, true, gameId, size, tag);
            }
        };
        submit(task);
    }

    /**
     * Deletes one row by its id asynchronously and reports it as code 3 with gameId.
     */
    public void deleteDownloadGameInfo(final long gameId, final Object tag) {
        DbCommand<Object> task = new DbCommand<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> tc =
                        getTableConfig();
                Logger.debug(TAG, "deleteDownloadGameInfo create table with name = " + tc.getTableName()
                        + ",appid = " + gameId);
                DbHelper.createTableIfNotExists(tc, UpgradeDbHelper.this.connectionSource);
                Dao<UpgradeDbInfo, Long> dao = UpgradeDbHelper.this.getDaoByConfig(tc);
                // Deleting an id that has no row removes nothing and does not fail.
                dao.deleteById(gameId);
            }

            @Override
            public void onFail(DbError error) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 3, false, gameId, tag);
            }

            @Override
            public void onSucceed(Object obj) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 3, true, gameId, tag);
            }
        };
        submit(task);
    }

    /**
     * Bulk asynchronous delete by id list. Unlike the other commands, it only logs its outcome and
     * posts no DbEvents notification.
     */
    public void deleteRecords(final List<Long> ids) {
        DbCommand<Object> task = new DbCommand<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> tc =
                        getTableConfig();
                Logger.debug(TAG, "deleteRecords create table with name = " + tc.getTableName()
                        + ",appid = " + String.valueOf(ids));
                DbHelper.createTableIfNotExists(tc, UpgradeDbHelper.this.connectionSource);
                Dao<UpgradeDbInfo, Long> dao = UpgradeDbHelper.this.getDaoByConfig(tc);
                // All ids go to ORMLite in one deleteIds call rather than one delete per id.
                dao.deleteIds(ids);
            }

            @Override
            public void onFail(DbError error) {
                // error.toString() is called directly, so this assumes onFail always receives a
                // non-null error.
                Logger.debug(TAG, "deleteRecords onFail error = " + error.toString());
            }

            @Override
            public void onSucceed(Object obj) {
                Logger.debug(TAG, "deleteRecords onSucceed ids = " + String.valueOf(ids));
            }
        };

        submit(task);
    }

    /**
     * Same work and same code 1 events as saveDownloadGameInfo, including the need for the table
     * to exist already.
     */
    public void saveGameInfoAsync(final UpgradeDbInfo info, final Object tag) {
        DbCommand<Object> task = new DbCommand<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<UpgradeDbInfo> tc =
                        getTableConfig();
                Dao<UpgradeDbInfo, Long> dao = UpgradeDbHelper.this.getDaoByConfig(tc);
                dao.createOrUpdate(info);
                Logger.debug(TAG, "saveDownloadGameInfo  info = " + info.appid);
            }

            @Override
            public void onFail(DbError error) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 1, false, info, tag);
            }

            @Override
            public void onSucceed(Object obj) {
                EventNotifyCenter.notifyEvent(DbEvents.class, 1, true, info, tag);
            }
        };
        submit(task);
    }
}
