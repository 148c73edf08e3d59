package com.welvavan.framework.base.db;

import android.content.Context;

/**
 * Which database a DbManager opens: the context, the file name and the schema version.
 */
public class DbConfig {

    private final Context context;
    private final String dbName;
    private final int version;

    public DbConfig(Context context, String dbName) {
        this(context, dbName, 1);
    }

    public DbConfig(Context context, String dbName, int version) {
        this.context = context;
        this.dbName = dbName;
        this.version = version;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }
}
