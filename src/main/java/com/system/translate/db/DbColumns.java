/*
 * Collects the column-name strings of the shared file-record table as constants. ShareDb uses
 * FILE_TYPE from here in its sent-app query.
 */
package com.system.translate.db;

public class DbColumns {
	
	public static final String RESERVE1 = "reserve1";
	
	public static final String RESERVE2 = "reserve2";
	
	public static final String RESERVE3 = "reserve3";
	
	public static final String RESERVE4 = "reserve4";
	
	public static final String RESERVE5 = "reserve5";
	
	public static final String RESERVE6 = "reserve6";
	
	public static final String RESERVE7 = "reserve7";
	
	public static final String RESERVE8 = "reserve8";
	
	public static final String RESERVE9 = "reserve9";
	
	public static final String RECORD_ID = "recordId";
	
	public static final String DOWNLOAD_STATE = "downLoadState";
	
	public static final String IS_SENDER = "isSender";
	
	public static final String SENDER_NICK = "senderNick";
	
	public static final String RECEIVER_NICK = "receiverNick";
	
	public static final String SENDER_ICON = "senderIcon";
	
	/**
	 * The value must match the stored column name character for character, so editing the string
	 * changes which column is addressed.
	 */
	public static final String RECEIVER_ICON = "recevierIcon";
	
	public static final String FILE_TYPE = "fileType";
	
	public static final String FILE_NAME = "fileName";
	
	public static final String FILE_SIZE = "filesize";
	
	public static final String STORAGE_PATH = "storagePath";
	
	public static final String APK_PKG_NAME = "apkPkgName";
	
	public static final String APK_STATE = "apkState";
	
	/**
	 * ShareDb.deleteRecord filters on the literal "recodeTime", which is this same string, so the
	 * two must change together.
	 */
	public static final String RECORD_TIME = "recodeTime";
	
	public static final String HISTORY_KEY = "history";
	
	/**
	 * HISTORY_KEY and HISTORY_ALIAS hold the identical string.
	 */
	public static final String HISTORY_ALIAS = "history";
	
}
