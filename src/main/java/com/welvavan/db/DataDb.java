package com.welvavan.db;

import com.welvavan.framework.base.db.AbstractBaseDb;
import com.welvavan.framework.base.db.DbException;
import com.welvavan.framework.base.db.DbHelper;
import com.welvavan.framework.base.db.DbTask;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.DownloadGameInfo;
import com.welvavan.module.ResDbInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

/**
 * The data database (opened by DbManager.openDatabase): the download list of games,
 * table_game_info_download_list, one ResDbInfo row per appid. The async methods report through
 * DbEvents with the codes of DbEvent (1 save, 2 query, 3 delete, 7 download info); saves and
 * deletes also go to DownloadDbEvent, a save there with the record read back as DownloadGameInfo.
 */
public class DataDb extends AbstractBaseDb {

    private static final String TAG = "DataDb";

    public static DataDb getInstance() {
        return (DataDb) DbManager.getDataDb();
    }

    public static <T extends ResDbInfo> DatabaseTableConfig<T> createTableConfig(Class<T> dataClass,
                                                                                 DbConstants.GameInfoDbTable type) {
        DatabaseTableConfig<T> config = new DatabaseTableConfig<T>();
        config.setTableName("table_game_info_" + type.getName());
        config.setDataClass(dataClass);
        return config;
    }

    private <T extends ResDbInfo> Dao<T, Long> dao(Class<T> dataClass) throws SQLException {
        getHelper();
        DatabaseTableConfig<T> config = createTableConfig(dataClass, DbConstants.GameInfoDbTable.Download);
        DbHelper.createTableIfNotExists(config, connectionSource);
        return getDaoFromConfig(config);
    }

    // ---- on the calling thread

    public <T extends ResDbInfo> List<T> syncQueryAll(Class<T> dataClass) throws SQLException {
        return dao(dataClass).queryForAll();
    }

    public <T extends ResDbInfo> T syncQueryById(Class<T> dataClass, long appid) throws SQLException {
        return dao(dataClass).queryForId(appid);
    }

    // ---- on the database thread

    public void saveDownloadGameInfo(final ResDbInfo info, final Object context) {
        runTask(new DbTask<Object>() {
            @Override
            public void execute() throws Exception {
                dao(ResDbInfo.class).createOrUpdate(info);
                getResponse().result = dao(DownloadGameInfo.class).queryForId(info.appid);
            }

            @Override
            public void onSuccess(Object res) {
                EventNotifyCenter.notifyEvent(DbEvents.class, DbEvent.SAVE_DOWNLOAD_GAME_INFO, true, info, context);
                EventNotifyCenter.notifyEvent(DownloadDbEvent.class, DbEvent.SAVE_DOWNLOAD_GAME_INFO, true, res, context);
            }

            @Override
            public void onError(DbException e) {
                Logger.error(TAG, "save " + info.appid + " failed " + e);
                EventNotifyCenter.notifyEvent(DbEvents.class, DbEvent.SAVE_DOWNLOAD_GAME_INFO, false, info, context);
            }
        });
    }

    /**
     * Reads every row as the given class (ResDbInfo or one of its record classes) and posts the
     * list as code 2 under the given event class.
     */
    public <T extends ResDbInfo> void queryDownloadGameInfos(final Class<T> dataClass, final Class<?> eventClass,
                                                             final Object context) {
        runTask(new DbTask<List<T>>() {
            @Override
            public void execute() throws Exception {
                getResponse().result = dao(dataClass).queryForAll();
            }

            @Override
            public void onSuccess(List<T> res) {
                EventNotifyCenter.notifyEvent(eventClass, DbEvent.QUERY_DOWNLOAD_GAME_INFO, true, res, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(eventClass, DbEvent.QUERY_DOWNLOAD_GAME_INFO, false, null, context);
            }
        });
    }

    public void deleteDownloadGameInfo(final long appid, final Object context) {
        runTask(new DbTask<Object>() {
            @Override
            public void execute() throws Exception {
                dao(ResDbInfo.class).deleteById(appid);
            }

            @Override
            public void onSuccess(Object res) {
                EventNotifyCenter.notifyEvent(DbEvents.class, DbEvent.DEL_DOWNLOAD_GAME_INFO, true, appid, context);
                EventNotifyCenter.notifyEvent(DownloadDbEvent.class, DbEvent.DEL_DOWNLOAD_GAME_INFO, true, appid, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbEvents.class, DbEvent.DEL_DOWNLOAD_GAME_INFO, false, appid, context);
            }
        });
    }

    /**
     * Writes size, file path and status of the row in one statement; code 7 carries appid and
     * size.
     */
    public void updateDownloadInfo(final long appid, final long fileSize, final String filePath,
                                   final int downloadStatus, final DbConstants.GameInfoDbTable type,
                                   final Object context) {
        runTask(new DbTask<Object>() {
            @Override
            public void execute() throws Exception {
                getHelper();
                DatabaseTableConfig<ResDbInfo> config = createTableConfig(ResDbInfo.class, type);
                DbHelper.createTableIfNotExists(config, connectionSource);
                Dao<ResDbInfo, Long> dao = getDaoFromConfig(config);
                UpdateBuilder<ResDbInfo, Long> updateBuilder = dao.updateBuilder();
                updateBuilder.where().eq("appid", appid);
                updateBuilder.updateColumnValue("pagesize", fileSize);
                updateBuilder.updateColumnValue("filepath", filePath);
                updateBuilder.updateColumnValue("downloadstatus", downloadStatus);
                updateBuilder.update();
            }

            @Override
            public void onSuccess(Object res) {
                EventNotifyCenter.notifyEvent(DbEvents.class, DbEvent.UPDATE_DOWNLOAD_GAME_INFO, true,
                        appid, fileSize, context);
            }

            @Override
            public void onError(DbException e) {
                EventNotifyCenter.notifyEvent(DbEvents.class, DbEvent.UPDATE_DOWNLOAD_GAME_INFO, false,
                        appid, fileSize, context);
            }
        });
    }

    /** Persists a row changed in memory, without an event. */
    public void update(final ResDbInfo info) {
        runTask(new DbTask<Object>() {
            @Override
            public void execute() throws Exception {
                dao(ResDbInfo.class).createOrUpdate(info);
            }

            @Override
            public void onSuccess(Object res) {
            }

            @Override
            public void onError(DbException e) {
                Logger.error(TAG, "update " + info.appid + " failed " + e);
            }
        });
    }
}
