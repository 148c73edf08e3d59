package com.welvavan.framework.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite open helper of one database file. Subclasses create and upgrade the schema; tables of
 * data classes are usually created on demand with createTableIfNotExists.
 */
public abstract class DbHelper extends OrmLiteSqliteOpenHelper {

    public DbHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    protected abstract void onDbCreate(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException;

    protected abstract void onDbUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                        int oldVersion, int newVersion) throws SQLException;

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            onDbCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new IllegalStateException("create database failed", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            onDbUpgrade(database, connectionSource, oldVersion, newVersion);
        } catch (SQLException e) {
            throw new IllegalStateException("upgrade database failed", e);
        }
    }

    public static <T> void createTableIfNotExists(DatabaseTableConfig<T> config, ConnectionSource connectionSource)
            throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, config);
    }

    /**
     * Makes sure the table exists; an existing table is kept as it is.
     */
    public static <T> void createTable(DatabaseTableConfig<T> config, ConnectionSource connectionSource)
            throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, config);
    }

    /**
     * Helper whose schema is made only of the tables created on demand.
     */
    static class Plain extends DbHelper {

        Plain(Context context, String dbName, int version) {
            super(context, dbName, version);
        }

        @Override
        protected void onDbCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        }

        @Override
        protected void onDbUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
