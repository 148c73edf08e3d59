/*
 * Opens the local app database through one shared helper and records package downloads in it.
 * CreateInstance must run before the static accessors and the insert and delete calls, since each
 * of them dereferences the shared instance. Opening a new database for the first time runs
 * onCreate, which creates two tables.
 */
package com.welvavan.gametools.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLUtils extends SQLiteOpenHelper 
{
	public static final String DATABASE_NAME = "appshop.db";
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_DOWNLOAD = "download";
	public static final String TABLE_DOWNLIST = "downlist";
	private static SQLUtils mInstance = null;
	
	public SQLUtils(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		String cmd= String.format(
				"create table %s( appname varchar(40), urlapk varchar(256), urlimg varchar(256),maxsize int )",
				TABLE_DOWNLIST);
		db.execSQL(cmd);
		// Inserts never check for an existing row, so one package name can appear in this table
		// more than once.
		db.execSQL(String.format("create table %s( packname varchar(256), urlapk varchar(256), size int )", TABLE_DOWNLOAD));
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}

	/**
	 * Synchronized so two threads racing here still build a single helper; later calls do nothing
	 * and keep the first Context.
	 */
	synchronized public static void CreateInstance(Context context)
	{
		if(mInstance == null)
			mInstance = new SQLUtils(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	static public SQLiteDatabase GetReadDatabase()
	{
		return mInstance.getReadableDatabase();
	}

	static public SQLiteDatabase GetWriteDatabase()
	{
		return mInstance.getWritableDatabase();
	}
	
	
	static public void InsertDownInfo(String packname,String url)
	{  
	
		ContentValues cv = new ContentValues();
		cv.put("packname", packname);
		cv.put("urlapk", url);
		cv.put("size", 0);
		SQLiteDatabase db_write = mInstance.getWritableDatabase();
		db_write.insert(TABLE_DOWNLOAD, null, cv);	
		db_write.close();
		
	}
	
	static public void DeleteDownInfo(String packname)
	{   
		SQLiteDatabase db_write = mInstance.getWritableDatabase();
		// Removes every row with this package name, including any duplicates left by repeated
		// inserts.
		db_write.delete(TABLE_DOWNLOAD, "packname=?", new String[]{packname});
		db_write.close();
	}
	
}
