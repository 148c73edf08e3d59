package com.welvavan.wifi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvavan.framework.AppContext;

/**
 * Database of the wifi networks the app has seen. init() is called once at startup and opens
 * (creating when needed) the database, so later readers find its table in place.
 */
public class WifiDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "HlxWifi.db";
    private static final int DB_VERSION = 1;

    private static WifiDatabase instance;

    private WifiDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new WifiDatabase(AppContext.getInstance().getAppContext());
            instance.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS wifi (ssid TEXT PRIMARY KEY, bssid TEXT, last_seen INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS wifi");
        onCreate(db);
    }
}
