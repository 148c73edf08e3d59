package com.welvavan.widget.downloadmanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the game download sessions: the table of {@link Download.Game}, one row per game, in
 * the columns of its projection. Rows are read, inserted, updated and deleted with the caller's
 * selection; an insert returns the row's uri, whose last segment is the row id.
 */
public class DownloadProvider extends ContentProvider {

    private static final String DATABASE_NAME = "game_download.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "game_info";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + Download.Game._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Download.Game.KEY_DOWN_APP_ID + " TEXT UNIQUE, "
                        + Download.Game.KEY_DOWN_ID + " INTEGER, "
                        + Download.Game.KEY_DOWN_STATUS + " INTEGER, "
                        + Download.Game.KEY_DOWN_ERRCODE + " INTEGER, "
                        + Download.Game.KEY_DOWN_DOWNLOADED_BYTES + " INTEGER, "
                        + Download.Game.KEY_DOWN_TOTAL_SIZE_BYTES + " INTEGER, "
                        + Download.Game.KEY_DOWN_TIMESTAMP + " INTEGER, "
                        + Download.Game.KEY_DOWN_VERSIONCODE + " INTEGER, "
                        + Download.Game.KEY_DOWN_PACKAGE + " TEXT, "
                        + Download.Game.KEY_DOWN_RETRY + " INTEGER, "
                        + Download.Game.KEY_DOWN_ORDER_ID + " INTEGER, "
                        + Download.Game.KEY_DATA_DOWNLOAD_ID + " INTEGER, "
                        + Download.Game.KEY_DATA_HAS_DATA + " INTEGER, "
                        + Download.Game.KEY_DOWN_URL + " TEXT, "
                        + Download.Game.KEY_DATA_DOWN_URL + " TEXT, "
                        + Download.Game.KEY_DOWN_TITLE + " TEXT, "
                        + Download.Game.KEY_DOWN_FILE_PATH + " TEXT, "
                        + Download.Game.KEY_DATA_FILE_PATH + " TEXT, "
                        + Download.Game.KEY_DOWN_LOGO + " TEXT, "
                        + Download.Game.KEY_DOWN_ADDRNAMES + " TEXT, "
                        + Download.Game.KEY_DOWN_ADDRURLS + " TEXT, "
                        + Download.Game.KEY_DOWN_SD + " INTEGER, "
                        + Download.Game.KEY_DOWN_FILESUFFIX + " INTEGER, "
                        + Download.Game.KEY_DOWN_BIZ + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + Download.Game.AUTHORITY;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey(Download.Game.KEY_DOWN_TIMESTAMP)) {
            values.put(Download.Game.KEY_DOWN_TIMESTAMP, System.currentTimeMillis());
        }
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        ContentValues order = new ContentValues();
        order.put(Download.Game.KEY_DOWN_ORDER_ID, id);
        helper.getWritableDatabase().update(TABLE, order, Download.Game._ID + "=?", new String[]{String.valueOf(id)});
        return ContentUris.withAppendedId(Download.Game.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
