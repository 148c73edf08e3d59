package com.welvavan.framework;

import com.welvavan.framework.base.db.DbConfig;

/**
 * Another name for AppContext (FrameworkConfig.getInstance() is the application's AppContext),
 * with the framework's database and directory settings.
 */
public class FrameworkConfig extends AppContext {

    private FrameworkConfig() {
    }

    /**
     * Settings of the named database in the app's context.
     */
    public static DbConfig getDbConfig(String dbName) {
        return new DbConfig(AppContext.getInstance().getAppContext(), dbName);
    }

    /**
     * Name of the app's own directory under the storage root.
     */
    public static String getAppDirName() {
        return AppContext.getInstance().appDirName();
    }
}
