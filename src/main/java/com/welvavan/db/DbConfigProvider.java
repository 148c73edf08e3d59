package com.welvavan.db;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.db.DbConfig;

/**
 * The config of the app's shared database (the file of AppConfig's database), for the stores
 * configured by DbConfig (UpgradeDbHelper).
 */
public class DbConfigProvider {

    public static DbConfig get() {
        return new DbConfig(AppContext.getInstance().getAppContext(), getDbName());
    }

    static String getDbName() {
        return AppConfig.getDbContext().getDbHelper().getDatabaseName();
    }
}
