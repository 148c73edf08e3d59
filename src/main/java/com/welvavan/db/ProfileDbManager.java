package com.welvavan.db;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.db.BaseDbManager;
import com.welvavan.framework.base.db.DbException;
import com.welvavan.framework.base.db.DbHelper;
import com.welvavan.framework.base.db.DbTask;
import com.welvavan.logger.Logger;
import com.welvavan.module.ProfileDbInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTableConfig;

/**
 * Cache of user profiles (hlx_profile_info: user id and the profile as JSON).
 */
public class ProfileDbManager extends BaseDbManager {

    private static final String TAG = "ProfileDb";

    private static ProfileDbManager instance;

    public static synchronized ProfileDbManager getInstance() {
        if (instance == null) {
            instance = new ProfileDbManager();
            instance.init(AppConfig.getDbContext());
        }
        return instance;
    }

    private Dao<ProfileDbInfo, Long> dao() throws Exception {
        getHelper();
        DatabaseTableConfig<ProfileDbInfo> config = new DatabaseTableConfig<ProfileDbInfo>();
        config.setTableName("hlx_profile_info");
        config.setDataClass(ProfileDbInfo.class);
        DbHelper.createTableIfNotExists(config, connectionSource);
        return getDaoFromConfig(config);
    }

    /** The cached profile of the user, read on the calling thread; null when there is none. */
    public ProfileDbInfo getProfile(long userID) {
        try {
            return dao().queryForId(userID);
        } catch (Exception e) {
            Logger.error(TAG, "get profile " + userID + " failed " + e);
            return null;
        }
    }

    public void saveProfile(final ProfileDbInfo item) {
        runTask(new DbTask<Object>() {
            @Override
            public void execute() throws Exception {
                dao().createOrUpdate(item);
            }

            @Override
            public void onSuccess(Object res) {
            }

            @Override
            public void onError(DbException e) {
                Logger.error(TAG, "save profile " + item.userID + " failed " + e);
            }
        });
    }
}
