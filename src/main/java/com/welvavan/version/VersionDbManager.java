package com.welvavan.version;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.db.BaseDbManager;
import com.welvavan.framework.base.db.DbException;
import com.welvavan.framework.base.db.DbHelper;
import com.welvavan.framework.base.db.DbTask;
import com.welvavan.logger.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.util.List;

/**
 * Table of version download rows (hlx_version_info), read once by VersionMemCache and written
 * as versions are downloaded or dropped.
 */
public class VersionDbManager extends BaseDbManager {

    private static final String TAG = "VersionDb";

    private static VersionDbManager instance;

    public static synchronized VersionDbManager getInstance() {
        if (instance == null) {
            instance = new VersionDbManager();
            instance.init(AppConfig.getDbContext());
        }
        return instance;
    }

    public static DatabaseTableConfig<VersionDbInfo> createTableConfig() {
        DatabaseTableConfig<VersionDbInfo> def = new DatabaseTableConfig<VersionDbInfo>();
        def.setTableName("hlx_version_info");
        def.setDataClass(VersionDbInfo.class);
        return def;
    }

    /**
     * Reads every row on the calling thread; throws when the database cannot be read.
     */
    public List<VersionDbInfo> syncLoadAll(Object context) throws Exception {
        getHelper();
        DatabaseTableConfig<VersionDbInfo> def = createTableConfig();
        DbHelper.createTableIfNotExists(def, connectionSource);
        Dao<VersionDbInfo, String> dao = getDaoFromConfig(def);
        return dao.queryForAll();
    }

    public void updateRecord(final VersionDbInfo info, final Object context) {
        runTask(new DbTask<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<VersionDbInfo> def = createTableConfig();
                DbHelper.createTableIfNotExists(def, connectionSource);
                Dao<VersionDbInfo, String> dao = getDaoFromConfig(def);
                dao.createOrUpdate(info);
            }

            @Override
            public void onSuccess(Object result) {
                Logger.v(TAG, "updateRecord " + info);
            }

            @Override
            public void onError(DbException e) {
                Logger.error(TAG, "updateRecord failed " + info + ", e " + e);
            }
        });
    }

    public void deleteRecord(final String url, final Object context) {
        runTask(new DbTask<Object>() {
            @Override
            public void execute() throws Exception {
                DatabaseTableConfig<VersionDbInfo> def = createTableConfig();
                DbHelper.createTableIfNotExists(def, connectionSource);
                Dao<VersionDbInfo, String> dao = getDaoFromConfig(def);
                dao.deleteById(url);
            }

            @Override
            public void onSuccess(Object result) {
                Logger.v(TAG, "deleteRecord " + url);
            }

            @Override
            public void onError(DbException e) {
                Logger.error(TAG, "deleteRecord failed " + url + ", e " + e);
            }
        });
    }
}
