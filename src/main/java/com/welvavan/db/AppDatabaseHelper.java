package com.welvavan.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.db.DbOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Open helper of the app's shared database (the file of AppConfig's database), for the stores
 * that are bound to a helper (RingDbStore). Its tables are created on demand.
 */
public class AppDatabaseHelper extends DbOpenHelper {

    private static AppDatabaseHelper instance;

    public static synchronized AppDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new AppDatabaseHelper(DbConfigProvider.getDbName());
        }
        return instance;
    }

    private AppDatabaseHelper(String dbName) {
        super(AppContext.getInstance().getAppContext(), dbName, 1);
    }

    @Override
    protected void onDbCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    protected void onDbUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                               int newVersion) {
    }
}
