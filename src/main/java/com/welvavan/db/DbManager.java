/*
 * Keeps one process-wide background database context and one data-access object bound to it.
 * openDatabase builds the context once, supplying a helper that creates or upgrades the schema to
 * version 3 and then announces readiness through EventNotifyCenter. getDataDb hands out a single
 * DataDb tied to that context, so openDatabase should run first. uninit closes the helper.
 */
package com.welvavan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.db.AbstractBaseDb;
import com.welvavan.framework.base.db.DbContext;
import com.welvavan.framework.base.db.DbHelper;
import com.welvavan.framework.base.db.DbThread;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class DbManager {
    private static final String TAG = "DbManager";
    /**
     * Schema version given to DbHelper; onDbUpgrade handles moves from versions 1 or 2 up to this
     * value.
     */
    private static final int DATA_DB_VERSION = 3;
    private static DbContext dataContext = null;
    private static DataDb dataDb = null;

    public static void openDatabase(String dbName) {
        final Context ctx = AppContext.getInstance().getAppContext();
        // Only the first call builds a context; later calls change nothing, even with a different
        // dbName.
        if (DbManager.dataContext == null) {
            DbManager.dataContext = new DbThread("DataDbThread", dbName) {

                // Builds the helper, opens the writable database so that creation or upgrade runs
                // at once, then fires the ready event.
                @Override
                public void createDbHelper(String dbName) {
                    HLog.info(TAG, "DbManager createDbHelper for " + dbName);
                    this.dbHelper = new DbHelper(ctx, dbName, DATA_DB_VERSION) {

                        @Override
                        protected void onDbCreate(SQLiteDatabase database,
                                                  ConnectionSource connectionSource) throws SQLException {
                        }

                        @Override
                        public void onOpen(SQLiteDatabase db) {
                        }

                        @Override
                        protected void onDbUpgrade(SQLiteDatabase database,
                                                   ConnectionSource connectionSource, int oldVersion,
                                                   int newVersion) throws SQLException {
                            // Each supported path adds only the columns missing at its old
                            // version: 1 to 2 adds md5, 2 to 3 adds opencloudtype and
                            // downfiletype, and 1 to 3 adds all three. Any other pair leaves the
                            // schema untouched.
                            if (oldVersion == 1 && newVersion == 2) {
                                try {
                                    // Upgrades target the table named from this prefix and the
                                    // Download entry's name.
                                    String tableName = "table_game_info_" + DbConstants.GameInfoDbTable.Download
                                            .getName();
                                    database.execSQL("ALTER TABLE " + tableName
                                            + " ADD COLUMN md5 TEXT;");
                                } catch (Exception e) {
                                    HLog.warn(TAG,
                                            "table may not exist ever e %s "
                                                    + e.getMessage());
                                }
                            }
                            else if (oldVersion == 1 && newVersion == 3) {
                                // All three ALTER statements share one try, so if the first fails
                                // the later ones are skipped and only a warning is logged.
                                try {
                                    String tableName = "table_game_info_" + DbConstants.GameInfoDbTable.Download
                                            .getName();
                                    database.execSQL("ALTER TABLE " + tableName
                                            + " ADD COLUMN md5 TEXT; ");
                                    database.execSQL("ALTER TABLE " + tableName
                                            + " ADD COLUMN opencloudtype INTEGER; ");
                                    database.execSQL("ALTER TABLE " + tableName
                                            + " ADD COLUMN downfiletype INTEGER; ");
                                    HLog.error(TAG, "table update form 1 to 3 ");
                                } catch (Exception e) {
                                    HLog.warn(TAG,
                                            "table may not exist ever e %s "
                                                    + e.getMessage());
                                }
                            }
                            else if (oldVersion == 2 && newVersion == 3) {
                                try {
                                    String tableName = "table_game_info_" + DbConstants.GameInfoDbTable.Download
                                            .getName();
                                    database.execSQL("ALTER TABLE " + tableName
                                            + " ADD COLUMN opencloudtype INTEGER; ");
                                    database.execSQL("ALTER TABLE " + tableName
                                            + " ADD COLUMN downfiletype INTEGER; ");
                                } catch (Exception e) {
                                    HLog.warn(TAG,
                                            "table may not exist ever e %s "
                                                    + e.getMessage());
                                }
                            }
                        }
                    };
                    // Opening here runs onDbCreate or onDbUpgrade now; a failure is logged and the
                    // event below is still sent.
                    try {
                        dbHelper.getWritableDatabase();
                    } catch (Exception e) {
                        HLog.error(TAG, "DBManager CoreDbThread can not get writable database");
                    }
                    // The record caches (rings, versions) load themselves on this event.
                    EventNotifyCenter.notifyEvent(DownloadEvents.class, 265);
                }
            };
            DbManager.dataContext.open();
        }
    }

    public static void uninit() {
        // dataContext stays set after closing, so a later openDatabase call does not build a new
        // context.
        if (DbManager.dataContext != null) {
            DbManager.dataContext.closeDbHelper();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one DataDb. It takes whatever
     * dataContext holds at that moment, so calling it before openDatabase binds it to null for
     * good.
     */
    public synchronized static AbstractBaseDb getDataDb() {
        if (DbManager.dataDb == null) {
            DbManager.dataDb = new DataDb();
            DbManager.dataDb.setDbContext(dataContext);
        }
        return DbManager.dataDb;
    }

}
